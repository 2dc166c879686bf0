package com.evvolio.evo.ui.summary;

import com.evvolio.evo.util.ui.VehicleCardFormatter;

public final class ToolbarInjector implements c.b_2<SummaryFragment> {
    public static void injectStateHolder(SummaryFragment instance, VehicleCardFormatter stateHolder) {
        // Writes the formatter into the fragment's field as given, null included.
        instance.vehicleHelper = stateHolder;
    }
}
