/*
 * Supplies UserRepository instances built from a FleetApi, an EssentialsDatabase, an AppExecutors,
 * an Encryption and a GlobalPreferences, each obtained from its provider when get() runs. The five
 * providers are captured by the constructor or create() and are read nowhere else, so creating the
 * dependencies is deferred until a repository is actually requested.
 */
package com.evvolio.evo.repository;

import com.evvolio.evo.app.AppExecutors;
import com.evvolio.evo.logout.GlobalPreferences;
import com.evvolio.evo.security.Encryption;
import com.evvolio.evo.data.database.EssentialsDatabase;
import com.evvolio.evo.api.FleetApi;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class UserRepositoryFactory implements Factory<UserRepository> {
  /**
   * Provides the FleetApi, which is the first constructor argument here, unlike the database-first
   * order of the other repository factories.
   */
  private final Provider<FleetApi> cacheProvider;

  private final Provider<EssentialsDatabase> essentialsDatabaseProvider;

  private final Provider<AppExecutors> configProvider;

  /**
   * Supplies the Encryption for the fourth constructor slot.
   */
  private final Provider<Encryption> repositoryProvider;

  /**
   * Supplies the GlobalPreferences for the last constructor slot.
   */
  private final Provider<GlobalPreferences> mapperProvider;

  public UserRepositoryFactory(
      Provider<FleetApi> cacheProvider,
      Provider<EssentialsDatabase> essentialsDatabaseProvider,
      Provider<AppExecutors> configProvider,
      Provider<Encryption> repositoryProvider,
      Provider<GlobalPreferences> mapperProvider) {
    this.cacheProvider = cacheProvider;
    this.essentialsDatabaseProvider = essentialsDatabaseProvider;
    this.configProvider = configProvider;
    this.repositoryProvider = repositoryProvider;
    this.mapperProvider = mapperProvider;
  }

  @Override
  public UserRepository get() {
    // Each call constructs a new UserRepository, and because the five types are all distinct, a
    // mismatched order would fail to compile.
    return new UserRepository(
        cacheProvider.get(),
        essentialsDatabaseProvider.get(),
        configProvider.get(),
        repositoryProvider.get(),
        mapperProvider.get());
  }

  public static UserRepositoryFactory create(
      Provider<FleetApi> cacheProvider,
      Provider<EssentialsDatabase> essentialsDatabaseProvider,
      Provider<AppExecutors> configProvider,
      Provider<Encryption> repositoryProvider,
      Provider<GlobalPreferences> mapperProvider) {
    return new UserRepositoryFactory(cacheProvider, essentialsDatabaseProvider, configProvider, repositoryProvider, mapperProvider);
  }
}
