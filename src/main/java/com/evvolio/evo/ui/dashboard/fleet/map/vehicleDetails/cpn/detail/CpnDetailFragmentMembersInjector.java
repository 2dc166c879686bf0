package com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.cpn.detail;

import com.evvolio.evo.util.ui.VehicleCardFormatter;

public final class CpnDetailFragmentMembersInjector {
    /**
     * Stores the formatter into the fragment's field exactly as passed, null included.
     */
    public static void injectStateHolder(CpnDetailFragment instance, VehicleCardFormatter stateHolder) {
        instance.vehicleHelper = stateHolder;
    }
}
