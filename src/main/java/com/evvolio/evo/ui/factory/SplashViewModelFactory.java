/*
 * Builds a new SplashViewModel on each get(), giving it the LoginRepository that the provider
 * yields at that call rather than one fixed when the factory was made.
 */
package com.evvolio.evo.ui.factory;

import com.evvolio.evo.repository.LoginRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SplashViewModelFactory implements Factory<SplashViewModel> {
  private final Provider<LoginRepository> sourceProvider;

  public SplashViewModelFactory(Provider<LoginRepository> sourceProvider) {
    this.sourceProvider = sourceProvider;
  }

  public static SplashViewModelFactory create(Provider<LoginRepository> sourceProvider) {
    return new SplashViewModelFactory(sourceProvider);
  }

  @Override
  public SplashViewModel get() {
    // Nothing is cached here, so every call yields a distinct view model; whether the repository
    // is shared depends on the provider.
    return new SplashViewModel(sourceProvider.get());
  }
}
