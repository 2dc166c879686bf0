package com.evvolio.evo.ui.login;

import com.evvolio.evo.logout.GlobalPreferences;
import com.evvolio.evo.security.Encryption;

import dagger.MembersInjector;

public final class ReauthDialogFragmentMembersInjector implements MembersInjector<ReauthDialogFragment> {
  /**
   * Both methods share one name; Java picks the overload by argument type, so each sets only its
   * own field.
   */
  public static void injectSession(ReauthDialogFragment instance,
      GlobalPreferences globalAppConfig) {
    instance.globalAppConfig = globalAppConfig;
  }

  public static void injectSession(ReauthDialogFragment instance, Encryption encryption) {
    instance.encryption = encryption;
  }
}
