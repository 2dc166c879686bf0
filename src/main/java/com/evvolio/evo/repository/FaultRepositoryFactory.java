/*
 * Constructs a FaultRepository directly from a MainDatabase, an AppExecutors and a FleetApi, each
 * taken from its provider when get() is called. No module method and no null check are involved,
 * and create() only wraps the three providers.
 */
package com.evvolio.evo.repository;

import com.evvolio.evo.app.AppExecutors;
import com.evvolio.evo.data.database.MainDatabase;
import com.evvolio.evo.api.FleetApi;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class FaultRepositoryFactory implements Factory<FaultRepository> {
  private final Provider<MainDatabase> databaseProvider;

  private final Provider<AppExecutors> configProvider;

  private final Provider<FleetApi> cacheProvider;

  public FaultRepositoryFactory(
      Provider<MainDatabase> databaseProvider,
      Provider<AppExecutors> configProvider,
      Provider<FleetApi> cacheProvider) {
    this.databaseProvider = databaseProvider;
    this.configProvider = configProvider;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public FaultRepository get() {
    // Arguments are evaluated left to right, so the providers are queried in constructor order,
    // and a new repository is made on every call.
    return new FaultRepository(
        databaseProvider.get(),
        configProvider.get(),
        cacheProvider.get());
  }

  public static FaultRepositoryFactory create(Provider<MainDatabase> databaseProvider,
      Provider<AppExecutors> configProvider, Provider<FleetApi> cacheProvider) {
    return new FaultRepositoryFactory(databaseProvider, configProvider, cacheProvider);
  }
}
