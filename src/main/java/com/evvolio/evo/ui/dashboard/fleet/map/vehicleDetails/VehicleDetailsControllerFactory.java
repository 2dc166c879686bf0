package com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails;

import com.evvolio.evo.repository.FaultRepository;
import com.evvolio.evo.repository.VehicleRepository;

/**
 * Builds a new VehicleDetailsViewModel per get(), pulling a fresh value from each provider every
 * call. The vehicle repository goes first, the fault repository second.
 */
public final class VehicleDetailsControllerFactory implements c.c.d_2<VehicleDetailsViewModel> {
  private final d.a.a_2<VehicleRepository> vehicleProvider;

  private final d.a.a_2<FaultRepository> repositoryProvider;

  public VehicleDetailsControllerFactory(d.a.a_2<VehicleRepository> vehicleProvider, d.a.a_2<FaultRepository> repositoryProvider) {
    this.vehicleProvider = vehicleProvider;
    this.repositoryProvider = repositoryProvider;
  }

  public static VehicleDetailsControllerFactory create(d.a.a_2<VehicleRepository> vehicleProvider, d.a.a_2<FaultRepository> repositoryProvider) {
    return new VehicleDetailsControllerFactory(vehicleProvider, repositoryProvider);
  }

  @Override
  public VehicleDetailsViewModel get() {
    return new VehicleDetailsViewModel(vehicleProvider.get(), repositoryProvider.get());
  }
}
