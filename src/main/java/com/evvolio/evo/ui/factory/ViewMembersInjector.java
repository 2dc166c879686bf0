package com.evvolio.evo.ui.factory;

import com.evvolio.evo.security.TokenStore;

import dagger.MembersInjector;

public final class ViewMembersInjector implements MembersInjector<SplashFragment> {
  /**
   * Writes straight into tokenManager, so that field must stay visible to this package.
   */
  public static void injectDataSource(SplashFragment instance, TokenStore tokenManager) {
    instance.tokenManager = tokenManager;
  }
}
