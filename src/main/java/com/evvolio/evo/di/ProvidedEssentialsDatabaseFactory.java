/*
 * Supplies EssentialsDatabase by resolving a KeyProvider and passing it to
 * AppModule.provideEssentialsDatabase. The KeyProvider is fetched again on every get().
 * ProvidedMainDatabaseFactory has the same shape for MainDatabase, so both databases take their
 * key from a KeyProvider binding.
 */
package com.evvolio.evo.di;

import com.evvolio.evo.security.KeyProvider;
import com.evvolio.evo.data.database.EssentialsDatabase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvidedEssentialsDatabaseFactory implements Factory<EssentialsDatabase> {
  private final AppModule module;

  private final Provider<KeyProvider> keyProviderProvider;

  public ProvidedEssentialsDatabaseFactory(AppModule module,
      Provider<KeyProvider> keyProviderProvider) {
    this.module = module;
    this.keyProviderProvider = keyProviderProvider;
  }

  @Override
  public EssentialsDatabase get() {
    return provideEssentialsDatabase(module, keyProviderProvider.get());
  }

  public static ProvidedEssentialsDatabaseFactory create(AppModule module,
      Provider<KeyProvider> keyProviderProvider) {
    return new ProvidedEssentialsDatabaseFactory(module, keyProviderProvider);
  }

  /**
   * The KeyProvider parameter is named repository here and goes to the module unchanged; a null
   * database throws NullPointerException.
   */
  public static EssentialsDatabase provideEssentialsDatabase(AppModule instance,
      KeyProvider repository) {
    return Preconditions.checkNotNull(instance.provideEssentialsDatabase(repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
