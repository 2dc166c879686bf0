package com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.injection;

import com.evvolio.evo.util.ui.VehicleCardFormatter;
import com.evvolio.evo.util.ui.VehicleConfigProvider;

/**
 * Fills two independent StatusFragment fields, vehicleHelper and vehicleTabConfiguration, so the two setters can
 * run in either order.
 */
public final class StatusFragmentMembersInjector {
  public static void injectVehicleHelper(StatusFragment instance, VehicleCardFormatter vehicleHelper) {
    instance.vehicleHelper = vehicleHelper;
  }

  public static void injectVehicleTabConfiguration(StatusFragment instance, VehicleConfigProvider vehicleTabConfiguration) {
    instance.vehicleTabConfiguration = vehicleTabConfiguration;
  }
}
