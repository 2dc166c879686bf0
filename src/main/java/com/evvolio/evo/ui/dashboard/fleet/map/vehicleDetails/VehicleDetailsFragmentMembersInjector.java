package com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails;

import com.evvolio.evo.util.ui.VehicleCardFormatter;
import com.evvolio.evo.util.ui.VehicleConfigProvider;

/**
 * injectStateHolder fills uiUtils and injectDependency fills vehicleHelper. The method names
 * differ from the fields they set.
 */
public final class VehicleDetailsFragmentMembersInjector {
  public static void injectStateHolder(VehicleDetailsFragment instance, VehicleConfigProvider uiUtils) {
    instance.uiUtils = uiUtils;
  }

  public static void injectDependency(VehicleDetailsFragment instance, VehicleCardFormatter vehicleHelper) {
    instance.vehicleHelper = vehicleHelper;
  }
}
