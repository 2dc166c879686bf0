package com.evvolio.evo.ui.comparison;

import com.evvolio.evo.repository.VehicleRepository;

public final class ToolbarModelFactory implements c.c.d_2<FuelComparisonViewModel> {
    private final d.a.a_2<VehicleRepository> servicesProvider;

    public ToolbarModelFactory(d.a.a_2<VehicleRepository> servicesProvider) {
        this.servicesProvider = servicesProvider;
    }

    public static ToolbarModelFactory create(d.a.a_2<VehicleRepository> servicesProvider) {
        return new ToolbarModelFactory(servicesProvider);
    }

    @Override
    public FuelComparisonViewModel get() {
        // Builds a new FuelComparisonViewModel on every call, using the repository returned by the
        // provider at that moment.
        return new FuelComparisonViewModel(servicesProvider.get());
    }
}
