package com.evvolio.evo.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import net.grandcentrix.tray.AppPreferences;

/**
 * Supplies AppPreferences through AppModule.provideAppPreferences.
 */
public final class ProvidedSchedulerFactory implements Factory<AppPreferences> {
  private final AppModule module;

  public ProvidedSchedulerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public AppPreferences get() {
    return provideScheduler(module);
  }

  public static ProvidedSchedulerFactory create(AppModule module) {
    return new ProvidedSchedulerFactory(module);
  }

  /**
   * Throws NullPointerException when the module returns null.
   */
  public static AppPreferences provideScheduler(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideAppPreferences(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
