package com.evvolio.evo.ui;

import com.evvolio.evo.logout.GlobalPreferences;
import com.evvolio.evo.repository.UserRepository;

/**
 * Builds a new DashboardViewModel on every get(). Both providers are queried on each call, not
 * once at construction.
 */
public final class DashboardViewModelFactory implements c.c.d_2<DashboardViewModel> {

  private final d.a.a_2<GlobalPreferences> repositoryProvider;

  private final d.a.a_2<UserRepository> settingsProvider;

  public DashboardViewModelFactory(
      d.a.a_2<GlobalPreferences> repositoryProvider, d.a.a_2<UserRepository> settingsProvider) {
    this.repositoryProvider = repositoryProvider;
    this.settingsProvider = settingsProvider;
  }

  public static DashboardViewModelFactory create(
      d.a.a_2<GlobalPreferences> repositoryProvider, d.a.a_2<UserRepository> settingsProvider) {
    return new DashboardViewModelFactory(repositoryProvider, settingsProvider);
  }

  @Override
  public DashboardViewModel get() {
    // repositoryProvider yields the GlobalPreferences and settingsProvider the UserRepository,
    // passed in that order.
    return new DashboardViewModel(repositoryProvider.get(), settingsProvider.get());
  }
}
