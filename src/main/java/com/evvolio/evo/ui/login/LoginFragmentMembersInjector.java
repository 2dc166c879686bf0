/*
 * Supplies LoginFragment's dependencies through the app-wide component, with a static setter that
 * assigns only the Encryption field.
 */
package com.evvolio.evo.ui.login;

import com.evvolio.evo.security.Encryption;

import com.evvolio.evo.App;
import dagger.MembersInjector;

public final class LoginFragmentMembersInjector implements MembersInjector<LoginFragment> {
  @Override
  public void injectMembers(LoginFragment instance) {
    App.Companion.getAppComponent().inject(instance);
  }

  public static void injectEncryption(LoginFragment instance, Encryption encryption) {
    // Writes the field directly, which works because the fragment shares this package.
    instance.encryption = encryption;
  }
}
