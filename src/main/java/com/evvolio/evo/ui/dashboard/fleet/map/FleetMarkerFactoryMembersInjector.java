/*
 * Assigns a VehicleCardFormatter to FleetMarkerFactory's mapHelper field;
 * FleetMarkerFactoryFactory calls it right after construction.
 */
package com.evvolio.evo.ui.dashboard.fleet.map;

import com.evvolio.evo.util.ui.VehicleCardFormatter;

public final class FleetMarkerFactoryMembersInjector {
  public static void injectMapHelper(FleetMarkerFactory instance, VehicleCardFormatter mapHelper) {
    instance.mapHelper = mapHelper;
  }
}
