package com.evvolio.evo.ui.factory;

import com.evvolio.evo.repository.LoginRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ViewFactory implements Factory<SplashViewModel> {
  private final Provider<LoginRepository> sourceProvider;

  public ViewFactory(Provider<LoginRepository> sourceProvider) {
    this.sourceProvider = sourceProvider;
  }

  public static ViewFactory create(Provider<LoginRepository> sourceProvider) {
    return new ViewFactory(sourceProvider);
  }

  /**
   * Each call creates a fresh SplashViewModel with whatever LoginRepository the provider returns
   * at that moment; no instance is reused.
   */
  @Override
  public SplashViewModel get() {
    return new SplashViewModel(sourceProvider.get());
  }
}
