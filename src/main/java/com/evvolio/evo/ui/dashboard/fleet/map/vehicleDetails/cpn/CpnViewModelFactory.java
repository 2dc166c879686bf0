package com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.cpn;

import com.evvolio.evo.repository.PerformanceNotificationRepository;

/**
 * Builds CpnViewModel instances. It makes a new one per get(), each given
 * whatever the provider yields at that call.
 */
public final class CpnViewModelFactory implements dagger.internal.Factory<CpnViewModel> {
  private final javax.inject.Provider<PerformanceNotificationRepository> dataSourceProvider;

  public CpnViewModelFactory(javax.inject.Provider<PerformanceNotificationRepository> dataSourceProvider) {
    this.dataSourceProvider = dataSourceProvider;
  }

  public static CpnViewModelFactory create(javax.inject.Provider<PerformanceNotificationRepository> dataSourceProvider) {
    return new CpnViewModelFactory(dataSourceProvider);
  }

  @Override
  public CpnViewModel get() {
    return new CpnViewModel(dataSourceProvider.get());
  }
}
