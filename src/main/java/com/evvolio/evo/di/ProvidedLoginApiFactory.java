/*
 * Assembles LoginApi from a GsonConverterFactory, an OkHttpClient and a CallAdapterFactory. get()
 * resolves them left to right and passes them to the static provideLoginApi. That method forwards
 * to the module's providePortalEndpoints and rejects a null result.
 */
package com.evvolio.evo.di;

import com.evvolio.evo.api.LoginApi;
import com.evvolio.evo.util.network.CallAdapterFactory;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Supplies LoginApi via providePortalEndpoints using the Gson converter. ProvidedNoRedirectLoginApiFactory
 * also yields LoginApi, but through a LoginConverterFactory.
 */
public final class ProvidedLoginApiFactory implements Factory<LoginApi> {
  private final AppModule module;

  /**
   * Yields the GsonConverterFactory passed as retrofit.
   */
  private final Provider<GsonConverterFactory> retrofitProvider;

  /**
   * This class takes any Provider<OkHttpClient>; whether the instrumented or the no-redirect
   * client arrives is decided by whoever constructs it.
   */
  private final Provider<OkHttpClient> httpClientProvider;

  private final Provider<CallAdapterFactory> networkHelperProvider;

  public ProvidedLoginApiFactory(AppModule module, Provider<GsonConverterFactory> retrofitProvider,
      Provider<OkHttpClient> httpClientProvider, Provider<CallAdapterFactory> networkHelperProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
    this.httpClientProvider = httpClientProvider;
    this.networkHelperProvider = networkHelperProvider;
  }

  @Override
  public LoginApi get() {
    // All three providers are queried on each call; nothing is cached.
    return provideLoginApi(module, retrofitProvider.get(), httpClientProvider.get(), networkHelperProvider.get());
  }

  public static ProvidedLoginApiFactory create(AppModule module,
      Provider<GsonConverterFactory> retrofitProvider, Provider<OkHttpClient> httpClientProvider,
      Provider<CallAdapterFactory> networkHelperProvider) {
    return new ProvidedLoginApiFactory(module, retrofitProvider, httpClientProvider, networkHelperProvider);
  }

  public static LoginApi provideLoginApi(AppModule instance, GsonConverterFactory retrofit,
      OkHttpClient httpClient, CallAdapterFactory networkHelper) {
    // Null from the module throws NullPointerException.
    return Preconditions.checkNotNull(instance.providePortalEndpoints(retrofit, httpClient, networkHelper), "Cannot return null from a non-@Nullable @Provides method");
  }
}
