/*
 * Builds a PasswordConverterFactory through AppModule, feeding it a Gson and a
 * GsonConverterFactory obtained from the stored providers. The constructor and create() just keep
 * references, so no dependency is touched until get() is called. Each get() call runs the module
 * method again instead of reusing an earlier result, and the static helper does the module call
 * plus the non-null check.
 */
package com.evvolio.evo.di;

import com.evvolio.evo.util.network.masking.PasswordConverterFactory;
import com.google.gson.Gson;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ProvidedPasswordConverterFactory implements Factory<PasswordConverterFactory> {
  private final AppModule module;

  private final Provider<Gson> gsonProvider;

  private final Provider<GsonConverterFactory> retrofitProvider;

  public ProvidedPasswordConverterFactory(
      AppModule module,
      Provider<Gson> gsonProvider,
      Provider<GsonConverterFactory> retrofitProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public PasswordConverterFactory get() {
    // Gson and the GsonConverterFactory are fetched on each call, in the order the module method takes them.
    return providePasswordConverterFactory(module, gsonProvider.get(), retrofitProvider.get());
  }

  public static ProvidedPasswordConverterFactory create(
      AppModule module,
      Provider<Gson> gsonProvider,
      Provider<GsonConverterFactory> retrofitProvider) {
    return new ProvidedPasswordConverterFactory(module, gsonProvider, retrofitProvider);
  }

  public static PasswordConverterFactory providePasswordConverterFactory(
      AppModule instance,
      Gson gson,
      GsonConverterFactory retrofit) {
    // If the module returns null, checkNotNull throws a NullPointerException with this message, so
    // get() never hands back null.
    return Preconditions.checkNotNull(instance.providePasswordConverterFactory(gson, retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
