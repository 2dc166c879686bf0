package com.evvolio.evo.di;

import com.evvolio.evo.security.KeyProvider;
import com.evvolio.evo.data.database.EssentialsDatabase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies EssentialsDatabase, which the module builds from the KeyProvider.
 */
public final class ProvidedEssentialsDatabaseFactory implements Factory<EssentialsDatabase> {
  private final AppModule module;

  private final Provider<KeyProvider> repositoryProvider;

  public ProvidedEssentialsDatabaseFactory(AppModule module,
      Provider<KeyProvider> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  /**
   * The KeyProvider is fetched on each call before the module method runs. A failing key provider
   * stops the database from being built.
   */
  @Override
  public EssentialsDatabase get() {
    return provideEssentialsDatabase(module, repositoryProvider.get());
  }

  public static ProvidedEssentialsDatabaseFactory create(AppModule module,
      Provider<KeyProvider> repositoryProvider) {
    return new ProvidedEssentialsDatabaseFactory(module, repositoryProvider);
  }

  /**
   * A null result throws NullPointerException.
   */
  public static EssentialsDatabase provideEssentialsDatabase(AppModule instance,
      KeyProvider repository) {
    return Preconditions.checkNotNull(instance.provideEssentialsDatabase(repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
