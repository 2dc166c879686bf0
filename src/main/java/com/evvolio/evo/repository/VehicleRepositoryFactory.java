/*
 * Creates VehicleRepository objects from a MainDatabase, a GlobalPreferences, an Encryption, an
 * AppExecutors and a FleetApi, fetching each from its provider inside get(). Nothing is resolved
 * at construction, since the constructor and create() only store the providers, and each get()
 * call produces a fresh repository.
 */
package com.evvolio.evo.repository;

import com.evvolio.evo.app.AppExecutors;
import com.evvolio.evo.logout.GlobalPreferences;
import com.evvolio.evo.security.Encryption;
import com.evvolio.evo.data.database.MainDatabase;
import com.evvolio.evo.api.FleetApi;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class VehicleRepositoryFactory implements Factory<VehicleRepository> {
  private final Provider<MainDatabase> databaseProvider;

  /**
   * Source of the GlobalPreferences, the second constructor argument.
   */
  private final Provider<GlobalPreferences> mapperProvider;

  /**
   * Source of the Encryption, the third constructor argument.
   */
  private final Provider<Encryption> repositoryProvider;

  private final Provider<AppExecutors> configProvider;

  private final Provider<FleetApi> cacheProvider;

  public VehicleRepositoryFactory(
      Provider<MainDatabase> databaseProvider,
      Provider<GlobalPreferences> mapperProvider,
      Provider<Encryption> repositoryProvider,
      Provider<AppExecutors> configProvider,
      Provider<FleetApi> cacheProvider) {
    this.databaseProvider = databaseProvider;
    this.mapperProvider = mapperProvider;
    this.repositoryProvider = repositoryProvider;
    this.configProvider = configProvider;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public VehicleRepository get() {
    // Arguments are evaluated left to right, so the database is obtained before the preferences,
    // encryption, executors and FleetApi.
    return new VehicleRepository(
        databaseProvider.get(),
        mapperProvider.get(),
        repositoryProvider.get(),
        configProvider.get(),
        cacheProvider.get());
  }

  public static VehicleRepositoryFactory create(Provider<MainDatabase> databaseProvider,
      Provider<GlobalPreferences> mapperProvider, Provider<Encryption> repositoryProvider,
      Provider<AppExecutors> configProvider, Provider<FleetApi> cacheProvider) {
    // Parameter order follows both the constructor above and the field order.
    return new VehicleRepositoryFactory(databaseProvider, mapperProvider, repositoryProvider, configProvider, cacheProvider);
  }
}
