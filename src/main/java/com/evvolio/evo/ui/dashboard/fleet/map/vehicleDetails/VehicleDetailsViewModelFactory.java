/*
 * Creates a new VehicleDetailsViewModel on each get(), passing a VehicleRepository and a
 * FaultRepository taken from their providers at that moment.
 */
package com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails;

import com.evvolio.evo.repository.FaultRepository;
import com.evvolio.evo.repository.VehicleRepository;

public final class VehicleDetailsViewModelFactory implements dagger.internal.Factory<VehicleDetailsViewModel> {
  private final javax.inject.Provider<VehicleRepository> vehicleProvider;

  private final javax.inject.Provider<FaultRepository> repositoryProvider;

  public VehicleDetailsViewModelFactory(javax.inject.Provider<VehicleRepository> vehicleProvider, javax.inject.Provider<FaultRepository> repositoryProvider) {
    this.vehicleProvider = vehicleProvider;
    this.repositoryProvider = repositoryProvider;
  }

  public static VehicleDetailsViewModelFactory create(javax.inject.Provider<VehicleRepository> vehicleProvider, javax.inject.Provider<FaultRepository> repositoryProvider) {
    return new VehicleDetailsViewModelFactory(vehicleProvider, repositoryProvider);
  }

  @Override
  public VehicleDetailsViewModel get() {
    // Argument order must match VehicleDetailsViewModel's constructor: vehicle repository first,
    // fault repository second. Both providers are queried on every call, so whether view models
    // share repositories depends on the providers' scope.
    return new VehicleDetailsViewModel(vehicleProvider.get(), repositoryProvider.get());
  }
}
