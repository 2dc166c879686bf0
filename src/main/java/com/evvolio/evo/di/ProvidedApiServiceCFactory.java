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
 * PasswordConverterFactory. ProvidedApiServiceDFactory supplies the same type with a Gson
 * converter.
 */
public final class ProvidedApiServiceCFactory implements Factory<AuthEndpoints> {
  private final AppModule module;

  private final Provider<PasswordConverterFactory> interceptorProvider;

  private final Provider<OkHttpClient> httpClientProvider;

  private final Provider<CallAdapterFactory> networkHelperProvider;

  public ProvidedApiServiceCFactory(AppModule module,
      Provider<PasswordConverterFactory> interceptorProvider,
      Provider<OkHttpClient> httpClientProvider, Provider<CallAdapterFactory> networkHelperProvider) {
    this.module = module;
    this.interceptorProvider = interceptorProvider;
    this.httpClientProvider = httpClientProvider;
    this.networkHelperProvider = networkHelperProvider;
  }

  /**
   * Converter, client, then call adapter factory are fetched on each call. One that throws stops
   * the later ones.
   */
  @Override
  public AuthEndpoints get() {
    return provideApiServiceC(module, interceptorProvider.get(), httpClientProvider.get(), networkHelperProvider.get());
  }

  public static ProvidedApiServiceCFactory create(AppModule module,
      Provider<PasswordConverterFactory> interceptorProvider,
      Provider<OkHttpClient> httpClientProvider, Provider<CallAdapterFactory> networkHelperProvider) {
    return new ProvidedApiServiceCFactory(module, interceptorProvider, httpClientProvider, networkHelperProvider);
  }

  /**
   * The parameter named interceptor is the PasswordConverterFactory. A null result throws
   * NullPointerException.
   */
  public static AuthEndpoints provideApiServiceC(AppModule instance,
      PasswordConverterFactory interceptor, OkHttpClient httpClient, CallAdapterFactory networkHelper) {
    return Preconditions.checkNotNull(instance.provideIdentityEndpointsFromCustomConverter(interceptor, httpClient, networkHelper), "Cannot return null from a non-@Nullable @Provides method");
  }
}
