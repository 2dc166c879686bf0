package com.evvolio.evo.ui.dashboard.fleet.vehicleList.settings.customParams;

import com.evvolio.evo.repository.VehicleRepository;

public final class CustomParamsViewModelFactory implements c.c.d_2<CustomParamsViewModel> {
    /**
     * The provider is kept instead of its value, so the repository is fetched on each get().
     */
    private final d.a.a_2<VehicleRepository> servicesProvider;

    public CustomParamsViewModelFactory(d.a.a_2<VehicleRepository> servicesProvider) {
        this.servicesProvider = servicesProvider;
    }

    public static CustomParamsViewModelFactory create(d.a.a_2<VehicleRepository> servicesProvider) {
        return new CustomParamsViewModelFactory(servicesProvider);
    }

    @Override
    public CustomParamsViewModel get() {
        // Each call builds a fresh view model. Whether the repository instance is shared depends
        // on the provider.
        return new CustomParamsViewModel(servicesProvider.get());
    }
}
