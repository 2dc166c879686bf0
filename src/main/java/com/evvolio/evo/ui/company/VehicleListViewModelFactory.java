/*
 * Supplies VehicleListViewModel instances for dependency injection, holding a provider of
 * VehicleRepository and resolving it only when get() builds a view model. The static create method
 * and the constructor both just wrap the given provider.
 */
package com.evvolio.evo.ui.company;

import com.evvolio.evo.repository.VehicleRepository;

public final class VehicleListViewModelFactory implements dagger.internal.Factory<VehicleListViewModel> {
    private final javax.inject.Provider<VehicleRepository> vehicleRepositoryProvider;

    public VehicleListViewModelFactory(javax.inject.Provider<VehicleRepository> vehicleRepositoryProvider) {
        this.vehicleRepositoryProvider = vehicleRepositoryProvider;
    }

    /**
     * Gives the same result as calling the constructor directly.
     */
    public static VehicleListViewModelFactory create(javax.inject.Provider<VehicleRepository> vehicleRepositoryProvider) {
        return new VehicleListViewModelFactory(vehicleRepositoryProvider);
    }

    @Override
    public VehicleListViewModel get() {
        // Each call yields a new VehicleListViewModel that gets whatever repository the provider
        // returns at that moment.
        return new VehicleListViewModel(vehicleRepositoryProvider.get());
    }
}
