/*
 * Supplies GlobalPreferences from AppModule.provideGlobalAppPreferences with no inputs; the HTTP
 * client and KeyProvider factories in this package take this type as their store argument.
 */
package com.evvolio.evo.di;

import com.evvolio.evo.logout.GlobalPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvidedGlobalPreferencesFactory implements Factory<GlobalPreferences> {
  private final AppModule module;

  public ProvidedGlobalPreferencesFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public GlobalPreferences get() {
    return provideGlobalPreferences(module);
  }

  public static ProvidedGlobalPreferencesFactory create(AppModule module) {
    return new ProvidedGlobalPreferencesFactory(module);
  }

  public static GlobalPreferences provideGlobalPreferences(AppModule instance) {
    // A null result throws NullPointerException instead of being injected.
    return Preconditions.checkNotNull(instance.provideGlobalAppPreferences(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
