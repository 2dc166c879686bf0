/*
 * Each get asks the module again for AppPreferences and keeps nothing, so sharing one instance is
 * left to the module or to whatever wraps this factory. The static provideAppPreferences does the
 * same provision without a factory object, and create simply calls the constructor.
 */
package com.evvolio.evo.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import net.grandcentrix.tray.AppPreferences;

/**
 * Supplies AppPreferences through AppModule.provideAppPreferences.
 */
public final class ProvidedAppPreferencesFactory implements Factory<AppPreferences> {
  private final AppModule module;

  public ProvidedAppPreferencesFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public AppPreferences get() {
    return provideAppPreferences(module);
  }

  public static ProvidedAppPreferencesFactory create(AppModule module) {
    return new ProvidedAppPreferencesFactory(module);
  }

  /**
   * Throws NullPointerException when the module returns null.
   */
  public static AppPreferences provideAppPreferences(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideAppPreferences(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
