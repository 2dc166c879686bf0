package com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails;

import android.view.View;

import butterknife.Unbinder;

import com.cnhind.afsconnectmobile.R;

/**
 * Binds two buttons on source to the fragment's navigate and share actions. Both ids must resolve
 * in source because the lookup result is used immediately.
 */
public final class VehicleDetailsFragment_ViewBinding implements Unbinder {
  public VehicleDetailsFragment_ViewBinding(final VehicleDetailsFragment target, View source) {
    butterknife.b.c_2.a(source, R.id.vehicle_details_navigation, "method 'navigateToVehicle'")
            .setOnClickListener(new butterknife.b.b_2() {
              @Override
              public void a(View view) {
                target.navigateToVehicle();
              }
            });
    butterknife.b.c_2.a(source, R.id.vehicle_details_share, "method 'shareVehicleDetails'")
            .setOnClickListener(new butterknife.b.b_2() {
              @Override
              public void a(View view) {
                target.shareVehicleDetails();
              }
            });
  }
}
