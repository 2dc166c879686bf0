package com.evvolio.evo.ui;

import androidx.lifecycle.z;

import com.evvolio.evo.app.analytics.AnalyticsTracker;

/**
 * Assigns AbstractScreenFragment fields directly. Each setter overwrites any earlier value and
 * does no null check.
 */
public final class DashboardFragmentMembersInjector implements c.b_2<AbstractScreenFragment> {
  public static void injectAnalytics(AbstractScreenFragment instance, AnalyticsTracker analytics) {
    instance.analytics = analytics;
  }

  public static void injectViewModelFactory(
      AbstractScreenFragment instance, z.b_2 viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectAppPreferences(AbstractScreenFragment instance, e.a.a.a_2 appPreferences) {
    instance.appPreferences = appPreferences;
  }
}
