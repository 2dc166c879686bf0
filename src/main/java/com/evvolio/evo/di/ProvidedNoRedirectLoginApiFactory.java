/*
 * Assembles LoginApi from a LoginConverterFactory, an OkHttpClient and a CallAdapterFactory
 * through the module's providePortalEndpointsFromCustomConverter. get() resolves them left to
 * right and passes them to the static provideNoRedirectLoginApi, which rejects null. It parallels
 * ProvidedAuthEndpointsFactory, which uses a PasswordConverterFactory and calls
 * provideIdentityEndpointsFromCustomConverter instead.
 */
package com.evvolio.evo.di;

import com.evvolio.evo.api.LoginApi;
import com.evvolio.evo.util.network.CallAdapterFactory;
import com.evvolio.evo.util.network.login.LoginConverterFactory;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

/**
 * Supplies LoginApi through providePortalEndpointsFromCustomConverter with a LoginConverterFactory.
 * ProvidedLoginApiFactory yields the same type with a Gson converter.
 */
public final class ProvidedNoRedirectLoginApiFactory implements Factory<LoginApi> {
  private final AppModule module;

  /**
   * Yields the LoginConverterFactory passed as interceptor.
   */
  private final Provider<LoginConverterFactory> interceptorProvider;

  /**
   * Which OkHttpClient variant arrives here is set by whoever constructs this factory.
   */
  private final Provider<OkHttpClient> httpClientProvider;

  private final Provider<CallAdapterFactory> networkHelperProvider;

  public ProvidedNoRedirectLoginApiFactory(AppModule module,
      Provider<LoginConverterFactory> interceptorProvider,
      Provider<OkHttpClient> httpClientProvider, Provider<CallAdapterFactory> networkHelperProvider) {
    this.module = module;
    this.interceptorProvider = interceptorProvider;
    this.httpClientProvider = httpClientProvider;
    this.networkHelperProvider = networkHelperProvider;
  }

  @Override
  public LoginApi get() {
    // Arguments are evaluated left to right, so if the converter provider throws, the other two
    // are never resolved.
    return provideNoRedirectLoginApi(module, interceptorProvider.get(), httpClientProvider.get(), networkHelperProvider.get());
  }

  public static ProvidedNoRedirectLoginApiFactory create(AppModule module,
      Provider<LoginConverterFactory> interceptorProvider,
      Provider<OkHttpClient> httpClientProvider, Provider<CallAdapterFactory> networkHelperProvider) {
    return new ProvidedNoRedirectLoginApiFactory(module, interceptorProvider, httpClientProvider, networkHelperProvider);
  }

  public static LoginApi provideNoRedirectLoginApi(AppModule instance,
      LoginConverterFactory interceptor, OkHttpClient httpClient, CallAdapterFactory networkHelper) {
    // Null from the module throws NullPointerException.
    return Preconditions.checkNotNull(instance.providePortalEndpointsFromCustomConverter(interceptor, httpClient, networkHelper), "Cannot return null from a non-@Nullable @Provides method");
  }
}
