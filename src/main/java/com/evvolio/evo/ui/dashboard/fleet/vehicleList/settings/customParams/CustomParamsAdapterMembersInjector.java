/*
 * Fills the two helper fields of a CustomParamsAdapter: vehicleHelper with a VehicleCardFormatter
 * and uiHelper with a VehicleConfigProvider. The two setters touch different fields, so they may
 * be called in either order, and neither checks for null.
 */
package com.evvolio.evo.ui.dashboard.fleet.vehicleList.settings.customParams;

import com.evvolio.evo.util.ui.VehicleCardFormatter;
import com.evvolio.evo.util.ui.VehicleConfigProvider;

public final class CustomParamsAdapterMembersInjector {
    public static void injectVehicleHelper(CustomParamsAdapter instance, VehicleCardFormatter vehicleHelper) {
        instance.vehicleHelper = vehicleHelper;
    }

    public static void injectUiHelper(CustomParamsAdapter instance, VehicleConfigProvider uiHelper) {
        instance.uiHelper = uiHelper;
    }
}
