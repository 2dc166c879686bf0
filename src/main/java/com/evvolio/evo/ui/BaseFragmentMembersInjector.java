/*
 * Injects a BaseFragment's analytics, ViewModel factory, AppPreferences and GlobalPreferences
 * fields. injectMembers hands the whole fragment to the app component from App.Companion instead
 * of calling the four setters. The setters write the fields directly, so those fields must be
 * visible from this package.
 */
package com.evvolio.evo.ui;

import net.grandcentrix.tray.AppPreferences;
import androidx.lifecycle.ViewModelProvider;

import com.evvolio.evo.App;
import com.evvolio.evo.app.analytics.AnalyticsTracker;
import com.evvolio.evo.logout.GlobalPreferences;

import dagger.MembersInjector;

/**
 * Each setter stores its argument as given, null included, and replaces any earlier value. Nothing
 * here checks that all four have run.
 */
public final class BaseFragmentMembersInjector implements MembersInjector<BaseFragment> {
  @Override
  public void injectMembers(BaseFragment instance) {
    App.Companion.getAppComponent().inject(instance);
  }

  public static void injectAnalytics(BaseFragment instance, AnalyticsTracker analytics) {
    instance.analytics = analytics;
  }

  public static void injectViewModelFactory(
          BaseFragment instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectAppPreferences(BaseFragment instance, AppPreferences appPreferences) {
    instance.appPreferences = appPreferences;
  }

  /**
   * GlobalPreferences is the one field here that AbstractScreenFragmentMembersInjector does not
   * set.
   */
  public static void injectGlobalAppPreferences(BaseFragment instance, GlobalPreferences globalAppPreferences) {
    instance.globalAppPreferences = globalAppPreferences;
  }
}
