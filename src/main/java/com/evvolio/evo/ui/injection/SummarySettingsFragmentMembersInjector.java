/*
 * Fills SummarySettingsFragment in two ways: injectMembers hands the whole instance to the app
 * component, while injectVehicleHelper sets one field directly.
 */
package com.evvolio.evo.ui.injection;

import com.evvolio.evo.util.ui.VehicleCardFormatter;

import com.evvolio.evo.App;
import dagger.MembersInjector;

public final class SummarySettingsFragmentMembersInjector implements MembersInjector<SummarySettingsFragment> {
  @Override
  public void injectMembers(SummarySettingsFragment instance) {
    // Throws a NullPointerException if no app component exists yet.
    App.Companion.getAppComponent().inject(instance);
  }

  /**
   * Plain field assignment, so vehicleHelper must stay non-private for this to compile.
   */
  public static void injectVehicleHelper(SummarySettingsFragment instance,
      VehicleCardFormatter vehicleHelper) {
    instance.vehicleHelper = vehicleHelper;
  }
}
