package com.evvolio.evo.ui.comparison;

import com.evvolio.evo.repository.VehicleRepository;

public final class ToolbarSourceFactory implements c.c.d_2<VehicleStatusViewModel> {
    private final d.a.a_2<VehicleRepository> servicesProvider;

    public ToolbarSourceFactory(d.a.a_2<VehicleRepository> servicesProvider) {
        this.servicesProvider = servicesProvider;
    }

    public static ToolbarSourceFactory create(d.a.a_2<VehicleRepository> servicesProvider) {
        return new ToolbarSourceFactory(servicesProvider);
    }

    @Override
    public VehicleStatusViewModel get() {
        // Builds a new VehicleStatusViewModel on every call, using the repository returned by the
        // provider at that moment.
        return new VehicleStatusViewModel(servicesProvider.get());
    }
}
