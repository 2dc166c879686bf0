/*
 * Resolves a TokenStore and GlobalPreferences and passes them to the module to build an
 * OkHttpClient. The static provideHttpClient here forwards to the module's
 * provideInstrumentedHttpClient, while the module's own provideHttpClient is reached only through
 * ProvidedNoRedirectHttpClientFactory.
 */
package com.evvolio.evo.di;

import com.evvolio.evo.logout.GlobalPreferences;
import com.evvolio.evo.security.TokenStore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

/**
 * Supplies an OkHttpClient via provideInstrumentedHttpClient. ProvidedNoRedirectHttpClientFactory
 * builds another through provideHttpClient from the same two inputs.
 */
public final class ProvidedHttpClientFactory implements Factory<OkHttpClient> {
  private final AppModule module;

  /**
   * Yields the TokenStore passed as helper.
   */
  private final Provider<TokenStore> helperProvider;

  /**
   * Yields the GlobalPreferences passed as store.
   */
  private final Provider<GlobalPreferences> storeProvider;

  public ProvidedHttpClientFactory(AppModule module, Provider<TokenStore> helperProvider,
      Provider<GlobalPreferences> storeProvider) {
    this.module = module;
    this.helperProvider = helperProvider;
    this.storeProvider = storeProvider;
  }

  @Override
  public OkHttpClient get() {
    // TokenStore is resolved before GlobalPreferences, following argument order; each get()
    // fetches both again.
    return provideHttpClient(module, helperProvider.get(), storeProvider.get());
  }

  public static ProvidedHttpClientFactory create(AppModule module, Provider<TokenStore> helperProvider,
      Provider<GlobalPreferences> storeProvider) {
    return new ProvidedHttpClientFactory(module, helperProvider, storeProvider);
  }

  public static OkHttpClient provideHttpClient(AppModule instance, TokenStore helper,
      GlobalPreferences store) {
    // Null from the module throws NullPointerException.
    return Preconditions.checkNotNull(instance.provideInstrumentedHttpClient(helper, store), "Cannot return null from a non-@Nullable @Provides method");
  }
}
