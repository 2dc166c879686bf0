/*
 * Fills MainActivity's injected fields. injectMembers hands the whole activity to the app-wide
 * component reached through App.Companion, while each static method assigns one field directly
 * with no null check. Two fields, analytics and trackingAnalytics, share the AnalyticsTracker type
 * and are kept apart only by which method is called.
 */
package com.evvolio.evo.ui;

import net.grandcentrix.tray.AppPreferences;
import androidx.lifecycle.ViewModelProvider;

import com.evvolio.evo.App;
import com.evvolio.evo.app.analytics.AnalyticsTracker;
import com.evvolio.evo.logout.Cleaner;
import com.evvolio.evo.logout.GlobalPreferences;

import dagger.MembersInjector;

public final class MainActivityMembersInjector implements MembersInjector<MainActivity> {
  @Override
  public void injectMembers(MainActivity instance) {
    // Relies on App.Companion returning a component at this point; the component's inject decides
    // which of the fields below are filled and in what order.
    App.Companion.getAppComponent().inject(instance);
  }

  public static void injectAnalytics(MainActivity instance, AnalyticsTracker analytics) {
    instance.analytics = analytics;
  }

  public static void injectTrackingAnalytics(MainActivity instance, AnalyticsTracker trackingAnalytics) {
    instance.trackingAnalytics = trackingAnalytics;
  }

  public static void injectGlobalAppPreferences(MainActivity instance, GlobalPreferences globalAppPreferences) {
    instance.globalAppPreferences = globalAppPreferences;
  }

  public static void injectCacheManager(MainActivity instance, Cleaner cacheManager) {
    instance.cacheManager = cacheManager;
  }

  public static void injectViewModelFactory(
      MainActivity instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectAppPreferences(MainActivity instance, AppPreferences appPreferences) {
    instance.appPreferences = appPreferences;
  }
}
