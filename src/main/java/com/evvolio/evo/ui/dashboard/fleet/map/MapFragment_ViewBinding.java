package com.evvolio.evo.ui.dashboard.fleet.map;

import android.view.View;

import butterknife.Unbinder;

import com.cnhind.afsconnectmobile.R;

/**
 * Wires four click listeners on source when constructed. Each handler ignores the clicked view and
 * calls straight into the target fragment.
 */
public final class MapFragment_ViewBinding implements Unbinder {
  public MapFragment_ViewBinding(final MapFragment target, View source) {
    // The lookup result is dereferenced at once, so each of the four ids must resolve in source; a
    // null result would throw here.
    butterknife.b.c_2.a(source, R.id.vehicle_legend_show, "method 'showLegend'")
            .setOnClickListener(new butterknife.b.b_2() {
              @Override
              public void a(View view) {
                target.showLegend();
              }
            });
    butterknife.b.c_2.a(source, R.id.vehicle_legend_close, "method 'hideLegend'")
            .setOnClickListener(new butterknife.b.b_2() {
              @Override
              public void a(View view) {
                target.hideLegend();
              }
            });
    butterknife.b.c_2.a(source, R.id.zoom_to_vehicle, "method 'onCenterOnVehiclesClicked'")
            .setOnClickListener(new butterknife.b.b_2() {
              @Override
              public void a(View view) {
                target.onCenterOnVehiclesClicked();
              }
            });
    butterknife.b.c_2.a(source, R.id.track_user_button, "method 'onTrackUserButtonClicked'")
            .setOnClickListener(new butterknife.b.b_2() {
              @Override
              public void a(View view) {
                target.onTrackUserButtonClicked();
              }
            });
  }
}
