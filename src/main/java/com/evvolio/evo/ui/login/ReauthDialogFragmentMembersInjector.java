package com.evvolio.evo.ui.login;

import com.evvolio.evo.logout.GlobalPreferences;
import com.evvolio.evo.security.Encryption;

import com.evvolio.evo.App;
import dagger.MembersInjector;

public final class ReauthDialogFragmentMembersInjector implements MembersInjector<ReauthDialogFragment> {
  @Override
  public void injectMembers(ReauthDialogFragment instance) {
    App.Companion.getAppComponent().inject(instance);
  }

  /**
   * Both methods share one name; Java picks the overload by argument type, so each sets only its
   * own field.
   */
  public static void injectSession(ReauthDialogFragment instance,
      GlobalPreferences globalAppConfig) {
    instance.globalAppPreferences = globalAppConfig;
  }

  public static void injectSession(ReauthDialogFragment instance, Encryption encryption) {
    instance.encryption = encryption;
  }
}
