/*
 * Connects four buttons in a MapFragment layout to fragment methods and disconnects them again.
 * The constructor looks up each view by id under the source view and installs a debouncing click
 * listener that calls the matching method on the target. Later, unbind looks up the same ids
 * through the stored source and clears each listener. The target is held only by the listeners,
 * not by a field, so the constructor must have run before unbind.
 */
package com.evvolio.evo.ui.dashboard.fleet.map;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cnhind.afsconnectmobile.R;

public final class MapFragment_ViewBinding implements Unbinder {
  private View source;

  public MapFragment_ViewBinding(final MapFragment target, View source) {
    this.source = source;
    // The string describes this binding in the error raised when the id is not found, so a missing
    // view stops construction at that button.
    Utils.findRequiredView(source, R.id.vehicle_legend_show, "method 'showLegend'")
            .setOnClickListener(new DebouncingOnClickListener() {
              @Override
              public void doClick(View view) {
                target.showLegend();
              }
            });
    Utils.findRequiredView(source, R.id.vehicle_legend_close, "method 'hideLegend'")
            .setOnClickListener(new DebouncingOnClickListener() {
              @Override
              public void doClick(View view) {
                target.hideLegend();
              }
            });
    Utils.findRequiredView(source, R.id.zoom_to_vehicle, "method 'onCenterOnVehiclesClicked'")
            .setOnClickListener(new DebouncingOnClickListener() {
              @Override
              public void doClick(View view) {
                target.onCenterOnVehiclesClicked();
              }
            });
    Utils.findRequiredView(source, R.id.track_user_button, "method 'onTrackUserButtonClicked'")
            .setOnClickListener(new DebouncingOnClickListener() {
              @Override
              public void doClick(View view) {
                target.onTrackUserButtonClicked();
              }
            });
  }

  /**
   * Uses findViewById rather than findRequiredView, so an id no longer in the hierarchy makes
   * setOnClickListener fail with a NullPointerException.
   */
  @Override
  public void unbind() {
    // clears the click listeners set above
    source.findViewById(R.id.vehicle_legend_show).setOnClickListener(null);
    source.findViewById(R.id.vehicle_legend_close).setOnClickListener(null);
    source.findViewById(R.id.zoom_to_vehicle).setOnClickListener(null);
    source.findViewById(R.id.track_user_button).setOnClickListener(null);
  }
}
