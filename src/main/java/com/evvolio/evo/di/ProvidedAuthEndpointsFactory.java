/*
 * Builds AuthEndpoints from three injected parts: a PasswordConverterFactory, an OkHttpClient and
 * a CallAdapterFactory. get() resolves them in argument order and passes them to the static
 * provideAuthEndpoints, which forwards to the module and rejects a null result. Nothing is cached,
 * so each get() returns whatever the module builds from freshly resolved provider values.
 */
package com.evvolio.evo.di;

import com.evvolio.evo.api.AuthEndpoints;
import com.evvolio.evo.util.network.CallAdapterFactory;
import com.evvolio.evo.util.network.masking.PasswordConverterFactory;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

/**
 * Supplies AuthEndpoints through provideIdentityEndpointsFromCustomConverter with a
 * PasswordConverterFactory. ProvidedNoRedirectAuthEndpointsFactory supplies the same type with a Gson
 * converter.
 */
public final class ProvidedAuthEndpointsFactory implements Factory<AuthEndpoints> {
  private final AppModule module;

  /**
   * Yields the PasswordConverterFactory that fills the interceptor parameter of
   * provideAuthEndpoints.
   */
  private final Provider<PasswordConverterFactory> interceptorProvider;

  private final Provider<OkHttpClient> httpClientProvider;

  private final Provider<CallAdapterFactory> networkHelperProvider;

  public ProvidedAuthEndpointsFactory(AppModule module,
      Provider<PasswordConverterFactory> interceptorProvider,
      Provider<OkHttpClient> httpClientProvider, Provider<CallAdapterFactory> networkHelperProvider) {
    this.module = module;
    this.interceptorProvider = interceptorProvider;
    this.httpClientProvider = httpClientProvider;
    this.networkHelperProvider = networkHelperProvider;
  }

  @Override
  public AuthEndpoints get() {
    // Arguments are evaluated left to right, so if the converter provider throws, the client and
    // adapter providers are never asked.
    return provideAuthEndpoints(module, interceptorProvider.get(), httpClientProvider.get(), networkHelperProvider.get());
  }

  public static ProvidedAuthEndpointsFactory create(AppModule module,
      Provider<PasswordConverterFactory> interceptorProvider,
      Provider<OkHttpClient> httpClientProvider, Provider<CallAdapterFactory> networkHelperProvider) {
    return new ProvidedAuthEndpointsFactory(module, interceptorProvider, httpClientProvider, networkHelperProvider);
  }

  public static AuthEndpoints provideAuthEndpoints(AppModule instance,
      PasswordConverterFactory interceptor, OkHttpClient httpClient, CallAdapterFactory networkHelper) {
    // Null here raises NullPointerException rather than injecting null.
    return Preconditions.checkNotNull(instance.provideIdentityEndpointsFromCustomConverter(interceptor, httpClient, networkHelper), "Cannot return null from a non-@Nullable @Provides method");
  }
}
