/*
 * Writes a given VehicleCardFormatter into a VehicleTypeAdapter's vehicleHelper field, with no
 * null check.
 */
package com.evvolio.evo.ui.dashboard.fleet.vehicleList.settings.customParams;

import com.evvolio.evo.util.ui.VehicleCardFormatter;

public final class VehicleTypeAdapterMembersInjector {
    public static void injectVehicleHelper(VehicleTypeAdapter instance, VehicleCardFormatter vehicleHelper) {
        instance.vehicleHelper = vehicleHelper;
    }
}
