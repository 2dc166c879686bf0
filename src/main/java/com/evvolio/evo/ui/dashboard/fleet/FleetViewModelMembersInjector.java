/*
 * Writes a given VehicleCardFormatter into a FleetViewModel's vehicleHelper field, with no null
 * check.
 */
package com.evvolio.evo.ui.dashboard.fleet;

import com.evvolio.evo.util.ui.VehicleCardFormatter;

public final class FleetViewModelMembersInjector {
    public static void injectVehicleHelper(FleetViewModel instance, VehicleCardFormatter vehicleHelper) {
        instance.vehicleHelper = vehicleHelper;
    }
}
