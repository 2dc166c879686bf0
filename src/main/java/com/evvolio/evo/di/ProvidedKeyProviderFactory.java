/*
 * Builds the KeyProvider by resolving Encryption and GlobalPreferences and forwarding them to
 * AppModule.provideDatabaseKeyManager. Both database factories in this package take a
 * Provider<KeyProvider>. When they are wired to this factory, a failure here stops either database
 * from being built.
 */
package com.evvolio.evo.di;

import com.evvolio.evo.logout.GlobalPreferences;
import com.evvolio.evo.security.Encryption;
import com.evvolio.evo.security.KeyProvider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvidedKeyProviderFactory implements Factory<KeyProvider> {
  private final AppModule module;

  /**
   * Yields Encryption, passed as the cache argument.
   */
  private final Provider<Encryption> cacheProvider;

  private final Provider<GlobalPreferences> storeProvider;

  public ProvidedKeyProviderFactory(AppModule module, Provider<Encryption> cacheProvider,
      Provider<GlobalPreferences> storeProvider) {
    this.module = module;
    this.cacheProvider = cacheProvider;
    this.storeProvider = storeProvider;
  }

  @Override
  public KeyProvider get() {
    // Encryption is resolved before GlobalPreferences, following argument order.
    return provideKeyProvider(module, cacheProvider.get(), storeProvider.get());
  }

  public static ProvidedKeyProviderFactory create(AppModule module, Provider<Encryption> cacheProvider,
      Provider<GlobalPreferences> storeProvider) {
    return new ProvidedKeyProviderFactory(module, cacheProvider, storeProvider);
  }

  public static KeyProvider provideKeyProvider(AppModule instance, Encryption cache,
      GlobalPreferences store) {
    // A null key manager throws NullPointerException.
    return Preconditions.checkNotNull(instance.provideDatabaseKeyManager(cache, store), "Cannot return null from a non-@Nullable @Provides method");
  }
}
