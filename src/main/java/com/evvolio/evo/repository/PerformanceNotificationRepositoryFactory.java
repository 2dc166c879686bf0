/*
 * Builds a PerformanceNotificationRepository from a MainDatabase, an AppExecutors and a FleetApi,
 * resolving all three from their providers only when get() is called. The constructor and create()
 * simply keep the providers, and every get() yields a new repository because this class holds no
 * instance of its own.
 */
package com.evvolio.evo.repository;

import com.evvolio.evo.app.AppExecutors;
import com.evvolio.evo.data.database.MainDatabase;
import com.evvolio.evo.api.FleetApi;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class PerformanceNotificationRepositoryFactory implements Factory<PerformanceNotificationRepository> {
  private final Provider<MainDatabase> databaseProvider;

  private final Provider<AppExecutors> configProvider;

  private final Provider<FleetApi> cacheProvider;

  public PerformanceNotificationRepositoryFactory(
      Provider<MainDatabase> databaseProvider,
      Provider<AppExecutors> configProvider,
      Provider<FleetApi> cacheProvider) {
    this.databaseProvider = databaseProvider;
    this.configProvider = configProvider;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public PerformanceNotificationRepository get() {
    // Provider values are fetched left to right and passed straight through with no null check.
    return new PerformanceNotificationRepository(
        databaseProvider.get(),
        configProvider.get(),
        cacheProvider.get());
  }

  public static PerformanceNotificationRepositoryFactory create(Provider<MainDatabase> databaseProvider,
      Provider<AppExecutors> configProvider, Provider<FleetApi> cacheProvider) {
    return new PerformanceNotificationRepositoryFactory(databaseProvider, configProvider, cacheProvider);
  }
}
