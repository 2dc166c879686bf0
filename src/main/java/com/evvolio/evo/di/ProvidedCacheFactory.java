package com.evvolio.evo.di;

import com.evvolio.evo.security.Encryption;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies Encryption from AppModule.provideEncryption. ProvidedHelperFactory consumes it to build
 * the KeyProvider.
 */
public final class ProvidedCacheFactory implements Factory<Encryption> {
  private final AppModule module;

  public ProvidedCacheFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Encryption get() {
    return provideCache(module);
  }

  public static ProvidedCacheFactory create(AppModule module) {
    return new ProvidedCacheFactory(module);
  }

  /**
   * Throws NullPointerException if the module returns null.
   */
  public static Encryption provideCache(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideEncryption(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
