/*
 * Builds the FleetApi from a GsonConverterFactory, an OkHttpClient and a CallAdapterFactory
 * through AppModule.provideApiEndpoints. get() resolves the three providers left to right and
 * forwards them to the static provideFleetApi, which rejects a null result. LoginApi and the
 * no-redirect AuthEndpoints are built from the same three input types.
 */
package com.evvolio.evo.di;

import com.evvolio.evo.api.FleetApi;
import com.evvolio.evo.util.network.CallAdapterFactory;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ProvidedFleetApiFactory implements Factory<FleetApi> {
  private final AppModule module;

  /**
   * Yields the GsonConverterFactory passed as the retrofit argument.
   */
  private final Provider<GsonConverterFactory> retrofitProvider;

  private final Provider<OkHttpClient> httpClientProvider;

  private final Provider<CallAdapterFactory> networkHelperProvider;

  public ProvidedFleetApiFactory(AppModule module, Provider<GsonConverterFactory> retrofitProvider,
      Provider<OkHttpClient> httpClientProvider, Provider<CallAdapterFactory> networkHelperProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
    this.httpClientProvider = httpClientProvider;
    this.networkHelperProvider = networkHelperProvider;
  }

  @Override
  public FleetApi get() {
    // A fresh set of provider values is fetched each time; nothing here keeps the previous
    // FleetApi.
    return provideFleetApi(module, retrofitProvider.get(), httpClientProvider.get(), networkHelperProvider.get());
  }

  public static ProvidedFleetApiFactory create(AppModule module,
      Provider<GsonConverterFactory> retrofitProvider, Provider<OkHttpClient> httpClientProvider,
      Provider<CallAdapterFactory> networkHelperProvider) {
    return new ProvidedFleetApiFactory(module, retrofitProvider, httpClientProvider, networkHelperProvider);
  }

  public static FleetApi provideFleetApi(AppModule instance, GsonConverterFactory retrofit,
      OkHttpClient httpClient, CallAdapterFactory networkHelper) {
    // Null from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideApiEndpoints(retrofit, httpClient, networkHelper), "Cannot return null from a non-@Nullable @Provides method");
  }
}
