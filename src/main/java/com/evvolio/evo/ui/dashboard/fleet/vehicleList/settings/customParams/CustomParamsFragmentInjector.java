/*
 * Writes a given VehicleCardFormatter into a CustomParamsFragment's vehicleHelper field, storing a
 * null argument as is.
 */
package com.evvolio.evo.ui.dashboard.fleet.vehicleList.settings.customParams;

import com.evvolio.evo.util.ui.VehicleCardFormatter;

public final class CustomParamsFragmentInjector {
    public static void injectVehicleHelper(CustomParamsFragment instance, VehicleCardFormatter vehicleHelper) {
        instance.vehicleHelper = vehicleHelper;
    }
}
