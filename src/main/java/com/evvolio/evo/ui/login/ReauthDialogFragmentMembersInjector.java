/*
 * Provides ReauthDialogFragment with its global preferences and encryption objects, either all at
 * once through the app-wide component or one field at a time through its own static setter.
 */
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

  public static void injectGlobalAppPreferences(ReauthDialogFragment instance,
      GlobalPreferences globalAppPreferences) {
    instance.globalAppPreferences = globalAppPreferences;
  }

  public static void injectEncryption(ReauthDialogFragment instance, Encryption encryption) {
    instance.encryption = encryption;
  }
}
