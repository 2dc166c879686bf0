/*
 * Assembles AuthEndpoints from a GsonConverterFactory, an OkHttpClient and a CallAdapterFactory
 * through the module's provideIdentityEndpoints. get() resolves the three providers left to right
 * and hands them to the static provideNoRedirectAuthEndpoints, which rejects a null. Which of the
 * two AuthEndpoints factories a consumer receives is not decided in this class.
 */
package com.evvolio.evo.di;

import com.evvolio.evo.api.AuthEndpoints;
import com.evvolio.evo.util.network.CallAdapterFactory;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Supplies AuthEndpoints via provideIdentityEndpoints using the Gson converter.
 * ProvidedAuthEndpointsFactory yields the same type through a PasswordConverterFactory.
 */
public final class ProvidedNoRedirectAuthEndpointsFactory implements Factory<AuthEndpoints> {
  private final AppModule module;

  /**
   * Yields the GsonConverterFactory passed as retrofit.
   */
  private final Provider<GsonConverterFactory> retrofitProvider;

  /**
   * The OkHttpClient variant that arrives here is fixed by whoever constructs this factory.
   */
  private final Provider<OkHttpClient> httpClientProvider;

  private final Provider<CallAdapterFactory> networkHelperProvider;

  public ProvidedNoRedirectAuthEndpointsFactory(AppModule module, Provider<GsonConverterFactory> retrofitProvider,
      Provider<OkHttpClient> httpClientProvider, Provider<CallAdapterFactory> networkHelperProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
    this.httpClientProvider = httpClientProvider;
    this.networkHelperProvider = networkHelperProvider;
  }

  @Override
  public AuthEndpoints get() {
    // Each call fetches fresh provider values and asks the module again.
    return provideNoRedirectAuthEndpoints(module, retrofitProvider.get(), httpClientProvider.get(), networkHelperProvider.get());
  }

  public static ProvidedNoRedirectAuthEndpointsFactory create(AppModule module,
      Provider<GsonConverterFactory> retrofitProvider, Provider<OkHttpClient> httpClientProvider,
      Provider<CallAdapterFactory> networkHelperProvider) {
    return new ProvidedNoRedirectAuthEndpointsFactory(module, retrofitProvider, httpClientProvider, networkHelperProvider);
  }

  public static AuthEndpoints provideNoRedirectAuthEndpoints(AppModule instance, GsonConverterFactory retrofit,
      OkHttpClient httpClient, CallAdapterFactory networkHelper) {
    // Null from the module throws NullPointerException.
    return Preconditions.checkNotNull(instance.provideIdentityEndpoints(retrofit, httpClient, networkHelper), "Cannot return null from a non-@Nullable @Provides method");
  }
}
