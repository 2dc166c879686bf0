/*
 * Supplies the AnalyticsLogger binding by delegating to AppModule.provideAnalyticsManager, which
 * takes no dependencies; get() and the static provideAnalyticsLogger share that one path.
 */
package com.evvolio.evo.di;

import com.evvolio.evo.app.analytics.AnalyticsLogger;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvidedAnalyticsLoggerFactory implements Factory<AnalyticsLogger> {
  private final AppModule module;

  public ProvidedAnalyticsLoggerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public AnalyticsLogger get() {
    // Each call asks the module again; this factory keeps no instance between calls.
    return provideAnalyticsLogger(module);
  }

  public static ProvidedAnalyticsLoggerFactory create(AppModule module) {
    return new ProvidedAnalyticsLoggerFactory(module);
  }

  public static AnalyticsLogger provideAnalyticsLogger(AppModule instance) {
    // A null from the module becomes a NullPointerException carrying this message.
    return Preconditions.checkNotNull(instance.provideAnalyticsManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
