package com.evvolio.evo.ui.login;

import com.evvolio.evo.security.Encryption;

import dagger.MembersInjector;

public final class LoginFragmentMembersInjector implements MembersInjector<LoginFragment> {
  /**
   * Sets encryption by direct field write; the field must not be private.
   */
  public static void injectSession(LoginFragment instance, Encryption encryption) {
    instance.encryption = encryption;
  }
}
