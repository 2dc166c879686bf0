/*
 * Creates CustomParamsViewModel instances on demand, taking a VehicleRepository from the stored
 * provider each time get is called.
 */
package com.evvolio.evo.ui.dashboard.fleet.vehicleList.settings.customParams;

import com.evvolio.evo.repository.VehicleRepository;

public final class CustomParamsViewModelFactory implements dagger.internal.Factory<CustomParamsViewModel> {
    /**
     * The provider is held rather than resolved in the constructor, so a repository is requested
     * only when a view model is built.
     */
    private final javax.inject.Provider<VehicleRepository> vehicleRepositoryProvider;

    public CustomParamsViewModelFactory(javax.inject.Provider<VehicleRepository> vehicleRepositoryProvider) {
        this.vehicleRepositoryProvider = vehicleRepositoryProvider;
    }

    public static CustomParamsViewModelFactory create(javax.inject.Provider<VehicleRepository> vehicleRepositoryProvider) {
        return new CustomParamsViewModelFactory(vehicleRepositoryProvider);
    }

    @Override
    public CustomParamsViewModel get() {
        // This factory caches nothing; whether repeated calls receive the same repository depends
        // on the provider.
        return new CustomParamsViewModel(vehicleRepositoryProvider.get());
    }
}
