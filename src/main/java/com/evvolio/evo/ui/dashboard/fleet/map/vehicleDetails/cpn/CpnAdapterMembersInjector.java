/*
 * Stores a VehicleCardFormatter in CpnAdapter's vehicleHelper field, overwriting any earlier
 * value.
 */
package com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.cpn;

import com.evvolio.evo.util.ui.VehicleCardFormatter;

public final class CpnAdapterMembersInjector {
  public static void injectVehicleHelper(CpnAdapter instance, VehicleCardFormatter vehicleHelper) {
    instance.vehicleHelper = vehicleHelper;
  }
}
