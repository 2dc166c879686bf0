/*
 * Fills a fragment's analytics tracker, ViewModel factory and AppPreferences fields. injectMembers
 * does not call the static setters. It passes the fragment to the application-wide component from
 * App.Companion, which does the injection.
 */
package com.evvolio.evo.ui;

import net.grandcentrix.tray.AppPreferences;
import androidx.lifecycle.ViewModelProvider;

import com.evvolio.evo.App;
import com.evvolio.evo.app.analytics.AnalyticsTracker;

import dagger.MembersInjector;

/**
 * Assigns AbstractScreenFragment fields directly. Each setter overwrites any earlier value and
 * does no null check.
 */
public final class AbstractScreenFragmentMembersInjector implements MembersInjector<AbstractScreenFragment> {
  @Override
  public void injectMembers(AbstractScreenFragment instance) {
    // The component is looked up on every call rather than kept in a field.
    App.Companion.getAppComponent().inject(instance);
  }

  public static void injectAnalytics(AbstractScreenFragment instance, AnalyticsTracker analytics) {
    instance.analytics = analytics;
  }

  public static void injectViewModelFactory(
      AbstractScreenFragment instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectAppPreferences(AbstractScreenFragment instance, AppPreferences appPreferences) {
    instance.appPreferences = appPreferences;
  }
}
