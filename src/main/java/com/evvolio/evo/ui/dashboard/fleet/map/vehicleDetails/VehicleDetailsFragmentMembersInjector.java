/*
 * Sets two independent VehicleDetailsFragment fields: uiUtils receives a VehicleConfigProvider and
 * vehicleHelper a VehicleCardFormatter, so either setter can run alone or in any order.
 */
package com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails;

import com.evvolio.evo.util.ui.VehicleCardFormatter;
import com.evvolio.evo.util.ui.VehicleConfigProvider;

public final class VehicleDetailsFragmentMembersInjector {
  public static void injectUiUtils(VehicleDetailsFragment instance, VehicleConfigProvider uiUtils) {
    instance.uiUtils = uiUtils;
  }

  public static void injectVehicleHelper(VehicleDetailsFragment instance, VehicleCardFormatter vehicleHelper) {
    instance.vehicleHelper = vehicleHelper;
  }
}
