package com.evvolio.evo.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import e.a.a.a_2;

/**
 * Supplies a_2 through AppModule.provideAppPreferences.
 */
public final class ProvidedSchedulerFactory implements Factory<a_2> {
  private final AppModule module;

  public ProvidedSchedulerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public a_2 get() {
    return provideScheduler(module);
  }

  public static ProvidedSchedulerFactory create(AppModule module) {
    return new ProvidedSchedulerFactory(module);
  }

  /**
   * Throws NullPointerException when the module returns null.
   */
  public static a_2 provideScheduler(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideAppPreferences(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
