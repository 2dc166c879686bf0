/*
 * Assigns the formatter straight into SummaryDetailFragment's lateinit vehicleHelper, which
 * therefore has to stay visible to this package.
 */
package com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.injection;

import com.evvolio.evo.util.ui.VehicleCardFormatter;

/**
 * Fills the vehicleHelper field of SummaryDetailFragment.
 */
public final class SummaryDetailFragmentMembersInjector {
  public static void injectVehicleHelper(SummaryDetailFragment instance, VehicleCardFormatter vehicleHelper) {
    instance.vehicleHelper = vehicleHelper;
  }
}
