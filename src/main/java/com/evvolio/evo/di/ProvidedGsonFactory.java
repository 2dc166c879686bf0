/*
 * Supplies Gson from AppModule.provideGson with no inputs; get() delegates to the static
 * provideGson, so both paths share one null check, and nothing is cached.
 */
package com.evvolio.evo.di;

import com.google.gson.Gson;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the Gson instance that ProvidedGsonConverterFactory wraps into a GsonConverterFactory.
 */
public final class ProvidedGsonFactory implements Factory<Gson> {
  private final AppModule module;

  public ProvidedGsonFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    return provideGson(module);
  }

  public static ProvidedGsonFactory create(AppModule module) {
    return new ProvidedGsonFactory(module);
  }

  public static Gson provideGson(AppModule instance) {
    // A null Gson throws NullPointerException here.
    return Preconditions.checkNotNull(instance.provideGson(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
