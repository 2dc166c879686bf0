/*
 * Turns the Gson binding into the converter factory used by the Gson-based API factories: get()
 * resolves Gson once per call, and the static provideGsonConverterFactory passes it to the module.
 */
package com.evvolio.evo.di;

import com.google.gson.Gson;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Supplies a GsonConverterFactory that wraps the Gson from the injected provider.
 */
public final class ProvidedGsonConverterFactory implements Factory<GsonConverterFactory> {
  private final AppModule module;

  /**
   * Resolved only inside get(), so Gson is not created until a converter is requested.
   */
  private final Provider<Gson> gsonProvider;

  public ProvidedGsonConverterFactory(AppModule module, Provider<Gson> gsonProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public GsonConverterFactory get() {
    return provideGsonConverterFactory(module, gsonProvider.get());
  }

  public static ProvidedGsonConverterFactory create(AppModule module, Provider<Gson> gsonProvider) {
    return new ProvidedGsonConverterFactory(module, gsonProvider);
  }

  public static GsonConverterFactory provideGsonConverterFactory(AppModule instance, Gson gson) {
    // A null converter factory throws NullPointerException.
    return Preconditions.checkNotNull(instance.provideGsonConverterFactory(gson), "Cannot return null from a non-@Nullable @Provides method");
  }
}
