package com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.cpn;

import com.evvolio.evo.repository.PerformanceNotificationRepository;

/**
 * Despite the name, this builds CpnViewModel instances. It makes a new one per get(), each given
 * whatever the provider yields at that call.
 */
public final class VehicleDetailsPresenterFactory implements dagger.internal.Factory<CpnViewModel> {
  private final javax.inject.Provider<PerformanceNotificationRepository> dataSourceProvider;

  public VehicleDetailsPresenterFactory(javax.inject.Provider<PerformanceNotificationRepository> dataSourceProvider) {
    this.dataSourceProvider = dataSourceProvider;
  }

  public static VehicleDetailsPresenterFactory create(javax.inject.Provider<PerformanceNotificationRepository> dataSourceProvider) {
    return new VehicleDetailsPresenterFactory(dataSourceProvider);
  }

  @Override
  public CpnViewModel get() {
    return new CpnViewModel(dataSourceProvider.get());
  }
}
