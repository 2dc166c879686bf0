/*
 * Supplies Encryption from the module with no inputs; get() and the static provideEncryption share
 * one path and one null check, and no instance is held between calls.
 */
package com.evvolio.evo.di;

import com.evvolio.evo.security.Encryption;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies Encryption from AppModule.provideEncryption. ProvidedKeyProviderFactory consumes it to build
 * the KeyProvider.
 */
public final class ProvidedEncryptionFactory implements Factory<Encryption> {
  private final AppModule module;

  public ProvidedEncryptionFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Encryption get() {
    return provideEncryption(module);
  }

  public static ProvidedEncryptionFactory create(AppModule module) {
    return new ProvidedEncryptionFactory(module);
  }

  public static Encryption provideEncryption(AppModule instance) {
    // A null Encryption throws NullPointerException here, before any KeyProvider can be built from
    // it.
    return Preconditions.checkNotNull(instance.provideEncryption(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
