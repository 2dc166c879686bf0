package com.evvolio.evo.ui.factory;

import com.evvolio.evo.repository.LoginRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SplashViewModelFactory implements Factory<SplashViewModel> {
  private final Provider<LoginRepository> loginRepositoryProvider;

  public SplashViewModelFactory(Provider<LoginRepository> loginRepositoryProvider) {
    this.loginRepositoryProvider = loginRepositoryProvider;
  }

  public static SplashViewModelFactory create(Provider<LoginRepository> loginRepositoryProvider) {
    return new SplashViewModelFactory(loginRepositoryProvider);
  }

  /**
   * Each call creates a fresh SplashViewModel with whatever LoginRepository the provider returns
   * at that moment; no instance is reused.
   */
  @Override
  public SplashViewModel get() {
    return new SplashViewModel(loginRepositoryProvider.get());
  }
}
