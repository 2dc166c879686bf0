package com.evvolio.evo.ui.dashboard.fleet.vehicleList;

public final class VehicleListFactory implements dagger.internal.Factory<VehicleListViewModel> {
    /**
     * The factory holds no state, so one shared instance serves every caller.
     */
    private static final VehicleListFactory instance = new VehicleListFactory();

    public static VehicleListFactory getInstance() {
        return instance;
    }

    @Override
    public VehicleListViewModel get() {
        return new VehicleListViewModel();
    }
}
