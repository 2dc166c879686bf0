/*
 * Supplies MainDatabase by resolving a KeyProvider and passing it to
 * AppModule.provideMainDatabase. It mirrors ProvidedEssentialsDatabaseFactory and differs only in
 * the module method and the result type.
 */
package com.evvolio.evo.di;

import com.evvolio.evo.security.KeyProvider;
import com.evvolio.evo.data.database.MainDatabase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvidedMainDatabaseFactory implements Factory<MainDatabase> {
  private final AppModule module;

  /**
   * Resolved inside get(), so the KeyProvider is not built until the database is requested.
   */
  private final Provider<KeyProvider> keyProviderProvider;

  public ProvidedMainDatabaseFactory(AppModule module, Provider<KeyProvider> keyProviderProvider) {
    this.module = module;
    this.keyProviderProvider = keyProviderProvider;
  }

  @Override
  public MainDatabase get() {
    return provideMainDatabase(module, keyProviderProvider.get());
  }

  public static ProvidedMainDatabaseFactory create(AppModule module,
      Provider<KeyProvider> keyProviderProvider) {
    return new ProvidedMainDatabaseFactory(module, keyProviderProvider);
  }

  /**
   * The KeyProvider is named repository here; a null database throws NullPointerException.
   */
  public static MainDatabase provideMainDatabase(AppModule instance, KeyProvider repository) {
    return Preconditions.checkNotNull(instance.provideMainDatabase(repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
