/*
 * Creates MainActivityViewModel instances for injection, passing in GlobalPreferences and
 * UserRepository taken from their providers.
 */
package com.evvolio.evo.ui;

import com.evvolio.evo.logout.GlobalPreferences;
import com.evvolio.evo.repository.UserRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new MainActivityViewModel on every get(). Both providers are queried on each call, not
 * once at construction.
 */
public final class MainActivityViewModelFactory implements Factory<MainActivityViewModel> {

  private final Provider<GlobalPreferences> globalPreferencesProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public MainActivityViewModelFactory(
      Provider<GlobalPreferences> globalPreferencesProvider, Provider<UserRepository> userRepositoryProvider) {
    this.globalPreferencesProvider = globalPreferencesProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  public static MainActivityViewModelFactory create(
      Provider<GlobalPreferences> globalPreferencesProvider, Provider<UserRepository> userRepositoryProvider) {
    return new MainActivityViewModelFactory(globalPreferencesProvider, userRepositoryProvider);
  }

  @Override
  public MainActivityViewModel get() {
    // Arguments follow the view model's constructor: preferences first, repository second. Each
    // call makes a new view model, so the profile LiveData one view model caches in
    // userProfileData is not shared with a view model from another call.
    return new MainActivityViewModel(globalPreferencesProvider.get(), userRepositoryProvider.get());
  }
}
