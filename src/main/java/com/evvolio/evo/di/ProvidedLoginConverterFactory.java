/*
 * Supplies a LoginConverterFactory by asking AppModule to build one from a Gson and a
 * GsonConverterFactory, each pulled from its provider at the moment get() runs. The constructor
 * and create() only store the module and the two providers, so nothing is resolved until get().
 * The static provideLoginConverterFactory holds the module call and the null check, so it can also
 * be invoked directly with ready-made arguments.
 */
package com.evvolio.evo.di;

import com.evvolio.evo.util.network.login.LoginConverterFactory;
import com.google.gson.Gson;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ProvidedLoginConverterFactory implements Factory<LoginConverterFactory> {
  private final AppModule module;

  private final Provider<Gson> gsonProvider;

  private final Provider<GsonConverterFactory> retrofitProvider;

  public ProvidedLoginConverterFactory(
      AppModule module,
      Provider<Gson> gsonProvider,
      Provider<GsonConverterFactory> retrofitProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public LoginConverterFactory get() {
    return provideLoginConverterFactory(module, gsonProvider.get(), retrofitProvider.get());
  }

  public static ProvidedLoginConverterFactory create(
      AppModule module,
      Provider<Gson> gsonProvider,
      Provider<GsonConverterFactory> retrofitProvider) {
    return new ProvidedLoginConverterFactory(module, gsonProvider, retrofitProvider);
  }

  public static LoginConverterFactory provideLoginConverterFactory(
      AppModule instance,
      Gson gson,
      GsonConverterFactory retrofit) {
    // A null from the module method becomes a NullPointerException carrying this message instead
    // of being handed to the caller.
    return Preconditions.checkNotNull(instance.provideLoginConverterFactory(gson, retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
