/*
 * Supplies AnalyticsTracker by resolving an AnalyticsLogger from its provider and handing it to
 * AppModule.provideAnalyticsWrapper. The logger is fetched on every get(), so the scope of that
 * provider decides whether each tracker wraps a shared logger or a fresh one.
 */
package com.evvolio.evo.di;

import com.evvolio.evo.app.analytics.AnalyticsLogger;
import com.evvolio.evo.app.analytics.AnalyticsTracker;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvidedAnalyticsTrackerFactory implements Factory<AnalyticsTracker> {
  private final AppModule module;

  /**
   * Kept as a Provider rather than a value, so the logger is resolved only when get() runs.
   */
  private final Provider<AnalyticsLogger> analyticsLoggerProvider;

  public ProvidedAnalyticsTrackerFactory(AppModule module, Provider<AnalyticsLogger> analyticsLoggerProvider) {
    this.module = module;
    this.analyticsLoggerProvider = analyticsLoggerProvider;
  }

  @Override
  public AnalyticsTracker get() {
    return provideAnalyticsTracker(module, analyticsLoggerProvider.get());
  }

  public static ProvidedAnalyticsTrackerFactory create(AppModule module,
      Provider<AnalyticsLogger> analyticsLoggerProvider) {
    return new ProvidedAnalyticsTrackerFactory(module, analyticsLoggerProvider);
  }

  public static AnalyticsTracker provideAnalyticsTracker(AppModule instance,
      AnalyticsLogger entity) {
    // A null wrapper fails here with NullPointerException instead of reaching the places it is
    // injected.
    return Preconditions.checkNotNull(instance.provideAnalyticsWrapper(entity), "Cannot return null from a non-@Nullable @Provides method");
  }
}
