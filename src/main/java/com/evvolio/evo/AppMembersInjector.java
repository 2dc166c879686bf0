package com.evvolio.evo;

import com.evvolio.evo.app.analytics.AnalyticsTracker;

import dagger.MembersInjector;

public final class AppMembersInjector implements MembersInjector<App> {
  @Override
  public void injectMembers(App instance) {
    App.Companion.getAppComponent().inject(instance);
  }

  /**
   * Only assigns analyticsWrapper, by direct field write into the App.
   */
  public static void injectAnalyticsWrapper(App instance, AnalyticsTracker analyticsWrapper) {
    instance.analyticsWrapper = analyticsWrapper;
  }
}
