/*
 * Builds FuelComparisonViewModel instances for dependency injection from a stored
 * VehicleRepository provider. That provider is queried only inside get(), once per view model
 * built. The static create method and the constructor are interchangeable ways to wrap it.
 */
package com.evvolio.evo.ui.comparison;

import com.evvolio.evo.repository.VehicleRepository;

public final class FuelComparisonViewModelFactory implements dagger.internal.Factory<FuelComparisonViewModel> {
    /**
     * Not checked for null here, so a null provider fails only when get() runs.
     */
    private final javax.inject.Provider<VehicleRepository> vehicleRepositoryProvider;

    public FuelComparisonViewModelFactory(javax.inject.Provider<VehicleRepository> vehicleRepositoryProvider) {
        this.vehicleRepositoryProvider = vehicleRepositoryProvider;
    }

    public static FuelComparisonViewModelFactory create(javax.inject.Provider<VehicleRepository> vehicleRepositoryProvider) {
        return new FuelComparisonViewModelFactory(vehicleRepositoryProvider);
    }

    @Override
    public FuelComparisonViewModel get() {
        // Builds a new FuelComparisonViewModel on every call, using the repository returned by the
        // provider at that moment.
        return new FuelComparisonViewModel(vehicleRepositoryProvider.get());
    }
}
