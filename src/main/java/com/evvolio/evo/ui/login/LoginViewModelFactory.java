package com.evvolio.evo.ui.login;

import com.evvolio.evo.repository.LoginRepository;
import com.evvolio.evo.repository.UserRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginViewModelFactory implements Factory<LoginViewModel> {
  private final Provider<LoginRepository> loginRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public LoginViewModelFactory(Provider<LoginRepository> loginRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.loginRepositoryProvider = loginRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  public static LoginViewModelFactory create(Provider<LoginRepository> loginRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new LoginViewModelFactory(loginRepositoryProvider, userRepositoryProvider);
  }

  /**
   * Each call builds a new LoginViewModel and pulls both repositories from their providers anew,
   * in constructor order: login first, then user.
   */
  @Override
  public LoginViewModel get() {
    return new LoginViewModel(loginRepositoryProvider.get(), userRepositoryProvider.get());
  }
}
