/*
 * Builds VehicleStatusViewModel instances for dependency injection, keeping only a
 * VehicleRepository provider until get() asks it for a repository. The create method forwards to
 * the constructor, so either path gives the same factory.
 */
package com.evvolio.evo.ui.comparison;

import com.evvolio.evo.repository.VehicleRepository;

public final class VehicleStatusViewModelFactory implements dagger.internal.Factory<VehicleStatusViewModel> {
    private final javax.inject.Provider<VehicleRepository> vehicleRepositoryProvider;

    public VehicleStatusViewModelFactory(javax.inject.Provider<VehicleRepository> vehicleRepositoryProvider) {
        this.vehicleRepositoryProvider = vehicleRepositoryProvider;
    }

    /**
     * Static entry point that is equivalent to calling new VehicleStatusViewModelFactory with the
     * same provider.
     */
    public static VehicleStatusViewModelFactory create(javax.inject.Provider<VehicleRepository> vehicleRepositoryProvider) {
        return new VehicleStatusViewModelFactory(vehicleRepositoryProvider);
    }

    @Override
    public VehicleStatusViewModel get() {
        // Builds a new VehicleStatusViewModel on every call, using the repository returned by the
        // provider at that moment.
        return new VehicleStatusViewModel(vehicleRepositoryProvider.get());
    }
}
