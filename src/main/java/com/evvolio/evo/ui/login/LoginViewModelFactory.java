/*
 * Builds a new LoginViewModel on each get() from a LoginRepository and a UserRepository, each
 * drawn from its provider at that call; create() wires the same two providers as the constructor.
 */
package com.evvolio.evo.ui.login;

import com.evvolio.evo.repository.LoginRepository;
import com.evvolio.evo.repository.UserRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginViewModelFactory implements Factory<LoginViewModel> {
  private final Provider<LoginRepository> sourceProvider;

  private final Provider<UserRepository> serviceProvider;

  public LoginViewModelFactory(Provider<LoginRepository> sourceProvider,
      Provider<UserRepository> serviceProvider) {
    this.sourceProvider = sourceProvider;
    this.serviceProvider = serviceProvider;
  }

  public static LoginViewModelFactory create(Provider<LoginRepository> sourceProvider,
      Provider<UserRepository> serviceProvider) {
    return new LoginViewModelFactory(sourceProvider, serviceProvider);
  }

  @Override
  public LoginViewModel get() {
    // The login source goes first and the user service second, as LoginViewModel's constructor
    // takes them; both providers are asked afresh on every call.
    return new LoginViewModel(sourceProvider.get(), serviceProvider.get());
  }
}
