package com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.cpn;

import com.evvolio.evo.repository.PerformanceNotificationRepository;

/**
 * Despite the name, this builds CpnViewModel instances. It makes a new one per get(), each given
 * whatever the provider yields at that call.
 */
public final class VehicleDetailsPresenterFactory implements c.c.d_2<CpnViewModel> {
  private final d.a.a_2<PerformanceNotificationRepository> dataSourceProvider;

  public VehicleDetailsPresenterFactory(d.a.a_2<PerformanceNotificationRepository> dataSourceProvider) {
    this.dataSourceProvider = dataSourceProvider;
  }

  public static VehicleDetailsPresenterFactory create(d.a.a_2<PerformanceNotificationRepository> dataSourceProvider) {
    return new VehicleDetailsPresenterFactory(dataSourceProvider);
  }

  @Override
  public CpnViewModel get() {
    return new CpnViewModel(dataSourceProvider.get());
  }
}
