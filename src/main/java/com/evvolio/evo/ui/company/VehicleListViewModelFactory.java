package com.evvolio.evo.ui.company;

import com.evvolio.evo.repository.VehicleRepository;

public final class VehicleListViewModelFactory implements dagger.internal.Factory<VehicleListViewModel> {
    private final javax.inject.Provider<VehicleRepository> servicesProvider;

    public VehicleListViewModelFactory(javax.inject.Provider<VehicleRepository> servicesProvider) {
        this.servicesProvider = servicesProvider;
    }

    public static VehicleListViewModelFactory create(javax.inject.Provider<VehicleRepository> servicesProvider) {
        return new VehicleListViewModelFactory(servicesProvider);
    }

    @Override
    public VehicleListViewModel get() {
        // Each call yields a new VehicleListViewModel that gets whatever repository the provider
        // returns at that moment.
        return new VehicleListViewModel(servicesProvider.get());
    }
}
