/*
 * Fills a SplashFragment's dependencies, either all at once through the app-wide component or one
 * field through the static setter.
 */
package com.evvolio.evo.ui.factory;

import com.evvolio.evo.App;
import com.evvolio.evo.security.TokenStore;

import dagger.MembersInjector;

public final class SplashFragmentMembersInjector implements MembersInjector<SplashFragment> {
  @Override
  public void injectMembers(SplashFragment instance) {
    // Injection is delegated wholly to the component held by App's companion.
    App.Companion.getAppComponent().inject(instance);
  }

  public static void injectTokenManager(SplashFragment instance, TokenStore tokenManager) {
    instance.tokenManager = tokenManager;
  }
}
