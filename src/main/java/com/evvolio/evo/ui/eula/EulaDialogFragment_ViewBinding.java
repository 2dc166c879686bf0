/*
 * Binds the accept and decline buttons of an EulaDialogFragment layout to the fragment's
 * onAcceptClicked and onDeclineClicked methods through debouncing click listeners.
 */
package com.evvolio.evo.ui.eula;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cnhind.afsconnectmobile.R;

public final class EulaDialogFragment_ViewBinding implements Unbinder {
    public EulaDialogFragment_ViewBinding(final EulaDialogFragment target, View view) {
        View view2131296330;
        // Both ids must exist under the view passed in, because findRequiredView throws otherwise
        // and names the handler in its message.
        view2131296330 = Utils.findRequiredView(view, R.id.accept_eula, "method 'onAcceptClicked'");
        view2131296330.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAcceptClicked();
            }
        });
        view2131296330 = Utils.findRequiredView(view, R.id.decline_eula, "method 'onDeclineClicked'");
        view2131296330.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDeclineClicked();
            }
        });
    }

    /**
     * No view reference is kept, so this method clears nothing and the two listeners remain
     * attached.
     */
    @Override
    public void unbind() {
    }
}
