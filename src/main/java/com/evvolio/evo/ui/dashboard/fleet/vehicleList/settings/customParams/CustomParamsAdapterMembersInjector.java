package com.evvolio.evo.ui.dashboard.fleet.vehicleList.settings.customParams;

import com.evvolio.evo.util.ui.VehicleCardFormatter;
import com.evvolio.evo.util.ui.VehicleConfigProvider;

public final class CustomParamsAdapterMembersInjector {
    /**
     * Each method sets one field independently, so they can run in either order.
     */
    public static void injectStateHolder(CustomParamsAdapter instance, VehicleCardFormatter stateHolder) {
        instance.vehicleHelper = stateHolder;
    }

    public static void injectCallback(CustomParamsAdapter instance, VehicleConfigProvider callback) {
        instance.uiHelper = callback;
    }
}
