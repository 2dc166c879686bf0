package com.evvolio.evo.di;

import com.google.gson.Gson;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Despite the class name, this supplies a GsonConverterFactory that wraps the Gson from the
 * injected provider.
 */
public final class ProvidedRetrofitFactory implements Factory<GsonConverterFactory> {
  private final AppModule module;

  private final Provider<Gson> gsonProvider;

  public ProvidedRetrofitFactory(AppModule module, Provider<Gson> gsonProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
  }

  /**
   * Gson is fetched from its provider on every call.
   */
  @Override
  public GsonConverterFactory get() {
    return provideRetrofit(module, gsonProvider.get());
  }

  public static ProvidedRetrofitFactory create(AppModule module, Provider<Gson> gsonProvider) {
    return new ProvidedRetrofitFactory(module, gsonProvider);
  }

  /**
   * A null result from the module throws NullPointerException.
   */
  public static GsonConverterFactory provideRetrofit(AppModule instance, Gson gson) {
    return Preconditions.checkNotNull(instance.provideGsonConverterFactory(gson), "Cannot return null from a non-@Nullable @Provides method");
  }
}
