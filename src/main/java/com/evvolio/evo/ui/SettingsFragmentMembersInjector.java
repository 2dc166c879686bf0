package com.evvolio.evo.ui;

import androidx.lifecycle.z;

import com.evvolio.evo.app.analytics.AnalyticsTracker;
import com.evvolio.evo.logout.GlobalPreferences;

/**
 * Each setter stores its argument as given, null included, and replaces any earlier value. Nothing
 * here checks that all four have run.
 */
public final class SettingsFragmentMembersInjector implements c.b_2<BaseFragment> {
  public static void injectAnalytics(BaseFragment instance, AnalyticsTracker analytics) {
    instance.analytics = analytics;
  }

  public static void injectViewModelFactory(
          BaseFragment instance, z.b_2 viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectAppPreferences(BaseFragment instance, e.a.a.a_2 appPreferences) {
    instance.appPreferences = appPreferences;
  }

  public static void injectGlobalAppPreferences(BaseFragment instance, GlobalPreferences globalAppPreferences) {
    instance.globalAppPreferences = globalAppPreferences;
  }
}
