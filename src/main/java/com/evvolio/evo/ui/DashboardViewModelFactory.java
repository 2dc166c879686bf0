package com.evvolio.evo.ui;

import com.evvolio.evo.logout.GlobalPreferences;
import com.evvolio.evo.repository.UserRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new MainActivityViewModel on every get(). Both providers are queried on each call, not
 * once at construction.
 */
public final class DashboardViewModelFactory implements Factory<MainActivityViewModel> {

  private final Provider<GlobalPreferences> repositoryProvider;

  private final Provider<UserRepository> settingsProvider;

  public DashboardViewModelFactory(
      Provider<GlobalPreferences> repositoryProvider, Provider<UserRepository> settingsProvider) {
    this.repositoryProvider = repositoryProvider;
    this.settingsProvider = settingsProvider;
  }

  public static DashboardViewModelFactory create(
      Provider<GlobalPreferences> repositoryProvider, Provider<UserRepository> settingsProvider) {
    return new DashboardViewModelFactory(repositoryProvider, settingsProvider);
  }

  @Override
  public MainActivityViewModel get() {
    // repositoryProvider yields the GlobalPreferences and settingsProvider the UserRepository,
    // passed in that order.
    return new MainActivityViewModel(repositoryProvider.get(), settingsProvider.get());
  }
}
