/*
 * Writes a given VehicleCardFormatter into a VehicleListAdapter's vehicleHelper field, with no
 * null check.
 */
package com.evvolio.evo.ui.dashboard.fleet.vehicleList;

import com.evvolio.evo.util.ui.VehicleCardFormatter;

public final class VehicleListAdapterMembersInjector {
    public static void injectVehicleHelper(VehicleListAdapter instance, VehicleCardFormatter vehicleHelper) {
        instance.vehicleHelper = vehicleHelper;
    }
}
