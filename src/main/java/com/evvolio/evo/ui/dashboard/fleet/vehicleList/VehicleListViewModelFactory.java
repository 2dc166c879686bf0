/*
 * Supplies VehicleListViewModel objects through one shared factory that takes no dependencies,
 * reached through getInstance.
 */
package com.evvolio.evo.ui.dashboard.fleet.vehicleList;

public final class VehicleListViewModelFactory implements dagger.internal.Factory<VehicleListViewModel> {
    private static final VehicleListViewModelFactory instance = new VehicleListViewModelFactory();

    public static VehicleListViewModelFactory getInstance() {
        return instance;
    }

    @Override
    public VehicleListViewModel get() {
        // Each call builds a fresh view model, so the factory is shared but the view models it
        // returns are not.
        return new VehicleListViewModel();
    }
}
