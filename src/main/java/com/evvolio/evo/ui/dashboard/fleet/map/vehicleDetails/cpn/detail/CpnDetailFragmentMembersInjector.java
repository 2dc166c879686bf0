/*
 * Writes a given VehicleCardFormatter into a CpnDetailFragment's vehicleHelper field, storing a
 * null argument as is.
 */
package com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.cpn.detail;

import com.evvolio.evo.util.ui.VehicleCardFormatter;

public final class CpnDetailFragmentMembersInjector {
    public static void injectVehicleHelper(CpnDetailFragment instance, VehicleCardFormatter vehicleHelper) {
        instance.vehicleHelper = vehicleHelper;
    }
}
