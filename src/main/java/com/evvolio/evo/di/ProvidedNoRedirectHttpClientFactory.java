/*
 * Builds an OkHttpClient from a TokenStore and GlobalPreferences via the module's
 * provideHttpClient. ProvidedHttpClientFactory takes the same two inputs but calls
 * provideInstrumentedHttpClient, so the two clients differ only in which module method builds
 * them.
 */
package com.evvolio.evo.di;

import com.evvolio.evo.logout.GlobalPreferences;
import com.evvolio.evo.security.TokenStore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

public final class ProvidedNoRedirectHttpClientFactory implements Factory<OkHttpClient> {
  private final AppModule module;

  /**
   * Yields the TokenStore passed as helper.
   */
  private final Provider<TokenStore> helperProvider;

  private final Provider<GlobalPreferences> storeProvider;

  public ProvidedNoRedirectHttpClientFactory(AppModule module, Provider<TokenStore> helperProvider,
      Provider<GlobalPreferences> storeProvider) {
    this.module = module;
    this.helperProvider = helperProvider;
    this.storeProvider = storeProvider;
  }

  @Override
  public OkHttpClient get() {
    // TokenStore is resolved first, then GlobalPreferences; nothing is cached between calls.
    return provideNoRedirectHttpClient(module, helperProvider.get(), storeProvider.get());
  }

  public static ProvidedNoRedirectHttpClientFactory create(AppModule module,
      Provider<TokenStore> helperProvider, Provider<GlobalPreferences> storeProvider) {
    return new ProvidedNoRedirectHttpClientFactory(module, helperProvider, storeProvider);
  }

  public static OkHttpClient provideNoRedirectHttpClient(AppModule instance, TokenStore helper,
      GlobalPreferences store) {
    // A null client throws NullPointerException.
    return Preconditions.checkNotNull(instance.provideHttpClient(helper, store), "Cannot return null from a non-@Nullable @Provides method");
  }
}
