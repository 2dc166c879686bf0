/*
 * Connects LoginFragment's login and forgot-password views to its click handlers when constructed
 * over a root view. Both listeners are debounced through ButterKnife, and unbind releases nothing
 * because no view references are kept.
 */
package com.evvolio.evo.ui.login;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cnhind.afsconnectmobile.R;

public final class LoginFragment_ViewBinding implements Unbinder {
  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    View view;
    // The lookup fails if the id is absent under source, and the description text names the
    // handler in that failure.
    view = Utils.findRequiredView(source, R.id.login_button, "method 'onLoginButtonClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.forgot_password, "method 'onForgotPasswordClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForgotPasswordClicked();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
