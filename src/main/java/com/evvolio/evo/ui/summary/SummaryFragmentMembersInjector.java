/*
 * Supplies a SummaryFragment's dependencies in two ways. injectMembers hands the whole fragment to
 * the application component obtained from App.Companion. injectVehicleHelper writes a formatter
 * directly into the vehicleHelper field.
 */
package com.evvolio.evo.ui.summary;

import com.evvolio.evo.util.ui.VehicleCardFormatter;
import com.evvolio.evo.App;

public final class SummaryFragmentMembersInjector implements dagger.MembersInjector<SummaryFragment> {
  @Override
  public void injectMembers(SummaryFragment instance) {
    App.Companion.getAppComponent().inject(instance);
  }

    /**
     * Sets only this one field, without going through the application component.
     */
    public static void injectVehicleHelper(SummaryFragment instance, VehicleCardFormatter vehicleHelper) {
        instance.vehicleHelper = vehicleHelper;
    }
}
