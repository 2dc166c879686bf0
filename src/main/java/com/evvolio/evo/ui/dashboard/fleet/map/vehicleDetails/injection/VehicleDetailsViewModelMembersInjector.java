package com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.injection;

import com.evvolio.evo.util.ui.VehicleCardFormatter;

/**
 * Despite its name, this fills the vehicleHelper field of SummaryDetailFragment.
 */
public final class VehicleDetailsViewModelMembersInjector {
  public static void injectDependency(SummaryDetailFragment instance, VehicleCardFormatter vehicleHelper) {
    instance.vehicleHelper = vehicleHelper;
  }
}
