package com.evvolio.evo.ui.injection;

import com.evvolio.evo.util.ui.VehicleCardFormatter;

import dagger.MembersInjector;

public final class PresenterMembersInjector implements MembersInjector<SummarySettingsFragment> {
  /**
   * Plain field assignment, so vehicleHelper must stay non-private for this to compile.
   */
  public static void injectPresenter(SummarySettingsFragment instance,
      VehicleCardFormatter vehicleHelper) {
    instance.vehicleHelper = vehicleHelper;
  }
}
