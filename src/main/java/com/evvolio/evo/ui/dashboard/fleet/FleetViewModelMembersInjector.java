package com.evvolio.evo.ui.dashboard.fleet;

import com.evvolio.evo.util.ui.VehicleCardFormatter;

public final class FleetViewModelMembersInjector {
    public static void injectStateHolder(FleetViewModel instance, VehicleCardFormatter stateHolder) {
        // Writes the formatter into the view model's field as given, null included.
        instance.vehicleHelper = stateHolder;
    }
}
