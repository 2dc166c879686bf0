package com.evvolio.evo.ui.comparison;

import com.evvolio.evo.repository.VehicleRepository;

public final class VehicleStatusViewModelFactory implements dagger.internal.Factory<VehicleStatusViewModel> {
    private final javax.inject.Provider<VehicleRepository> servicesProvider;

    public VehicleStatusViewModelFactory(javax.inject.Provider<VehicleRepository> servicesProvider) {
        this.servicesProvider = servicesProvider;
    }

    public static VehicleStatusViewModelFactory create(javax.inject.Provider<VehicleRepository> servicesProvider) {
        return new VehicleStatusViewModelFactory(servicesProvider);
    }

    @Override
    public VehicleStatusViewModel get() {
        // Builds a new VehicleStatusViewModel on every call, using the repository returned by the
        // provider at that moment.
        return new VehicleStatusViewModel(servicesProvider.get());
    }
}
