/*
 * Wires the navigation and share buttons of a VehicleDetailsFragment layout to navigateToVehicle
 * and shareVehicleDetails, and removes that wiring on unbind. The constructor resolves both ids
 * under the source view and installs debouncing listeners that capture the target. Later, unbind
 * finds them again through the stored source and clears them, so it assumes the same view
 * hierarchy is still attached.
 */
package com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cnhind.afsconnectmobile.R;

public final class VehicleDetailsFragment_ViewBinding implements Unbinder {
  private View source;

  public VehicleDetailsFragment_ViewBinding(final VehicleDetailsFragment target, View source) {
    this.source = source;
    // If this id is missing, construction throws here and the share button below is left unbound.
    Utils.findRequiredView(source, R.id.vehicle_details_navigation, "method 'navigateToVehicle'")
            .setOnClickListener(new DebouncingOnClickListener() {
              @Override
              public void doClick(View view) {
                target.navigateToVehicle();
              }
            });
    Utils.findRequiredView(source, R.id.vehicle_details_share, "method 'shareVehicleDetails'")
            .setOnClickListener(new DebouncingOnClickListener() {
              @Override
              public void doClick(View view) {
                target.shareVehicleDetails();
              }
            });
  }

  @Override
  public void unbind() {
    // clears the click listeners set above
    source.findViewById(R.id.vehicle_details_navigation).setOnClickListener(null);
    source.findViewById(R.id.vehicle_details_share).setOnClickListener(null);
  }
}
