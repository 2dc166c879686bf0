/*
 * Injects the analytics tracker into GlobalConnectionStateMonitor, either through the app-wide
 * component or by assigning the analyticsWrapper field with the static setter.
 */
package com.evvolio.evo.util.network;

import com.evvolio.evo.App;
import com.evvolio.evo.app.analytics.AnalyticsTracker;

import dagger.MembersInjector;

public final class GlobalConnectionStateMonitorMembersInjector implements MembersInjector<GlobalConnectionStateMonitor> {
  @Override
  public void injectMembers(GlobalConnectionStateMonitor instance) {
    App.Companion.getAppComponent().inject(instance);
  }

  public static void injectAnalyticsWrapper(GlobalConnectionStateMonitor instance,
      AnalyticsTracker analyticsWrapper) {
    instance.analyticsWrapper = analyticsWrapper;
  }
}
