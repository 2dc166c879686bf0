/*
 * Connects five clickable views in a CustomParamsFragment layout to the fragment's handler methods
 * and detaches them on unbind. The constructor finds each view by id under the given root and
 * attaches a debouncing click listener that calls the matching method on the target. The root is
 * kept in source so that unbind can look the same five ids up again and clear their listeners.
 */
package com.evvolio.evo.ui.dashboard.fleet.vehicleList.settings.customParams;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cnhind.afsconnectmobile.R;

public final class CustomParamsFragment_ViewBinding implements Unbinder {
    /**
     * This is the root view passed to the constructor. unbind searches under it for the five
     * views, so it must be the same hierarchy the listeners were attached in.
     */
    private View source;

    public CustomParamsFragment_ViewBinding(final CustomParamsFragment target, View view) {
        this.source = view;
        View view2131296357;
        // findRequiredView throws if the id is absent from the layout, and the description string
        // names the handler in that error.
        view2131296357 = Utils.findRequiredView(view, R.id.cancel_dialog, "method 'onCloseDialog'");
        // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap does not
        // call onCloseDialog twice.
        view2131296357.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCloseDialog();
            }
        });
        // The local variable is reused for each view. Each listener captures the final target
        // rather than this variable, so reassigning it does not change earlier bindings.
        view2131296357 = Utils.findRequiredView(view, R.id.select_dialog, "method 'onSelectDialog'");
        view2131296357.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSelectDialog();
            }
        });
        view2131296357 = Utils.findRequiredView(view, R.id.engine_hours_switch, "method 'onSwitchEngineHours'");
        view2131296357.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSwitchEngineHours();
            }
        });
        view2131296357 = Utils.findRequiredView(view, R.id.recent_faults_switch, "method 'onSwitchRecentFaults'");
        view2131296357.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSwitchRecentFaults();
            }
        });
        view2131296357 = Utils.findRequiredView(view, R.id.custom_parameters_switch, "method 'onSwitchCustomParameters'");
        view2131296357.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSwitchCustomParameters();
            }
        });
    }

    /**
     * The five ids here must match the five bound in the constructor. Any id added there needs its
     * own line here, or its listener stays attached.
     */
    @Override
    public void unbind() {
        // clears the click listeners set above
        source.findViewById(R.id.cancel_dialog).setOnClickListener(null);
        source.findViewById(R.id.select_dialog).setOnClickListener(null);
        source.findViewById(R.id.engine_hours_switch).setOnClickListener(null);
        source.findViewById(R.id.recent_faults_switch).setOnClickListener(null);
        source.findViewById(R.id.custom_parameters_switch).setOnClickListener(null);
    }
}
