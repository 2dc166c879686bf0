/*
 * Binds ReauthDialogFragment's sign-in and sign-out buttons to the matching handlers when
 * constructed over a root view. The local view variable is reused for each lookup, and unbind has
 * nothing to clear because the listeners hold only the fragment.
 */
package com.evvolio.evo.ui.login;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cnhind.afsconnectmobile.R;

public final class ReauthDialogFragment_ViewBinding implements Unbinder {
  public ReauthDialogFragment_ViewBinding(final ReauthDialogFragment target, View source) {
    View view;
    view = Utils.findRequiredView(source, R.id.reauth_sign_in_button, "method 'onSignInButtonClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The listener captures the final target, so clicks reach the fragment passed to the
        // constructor.
        target.onSignInButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.reauth_sign_out_button, "method 'onSignOutButtonClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignOutButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
