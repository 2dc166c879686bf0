/*
 * Builds a SummarySettingsViewModel on demand, taking its AppPreferences from the stored provider
 * at each call rather than at construction.
 */
package com.evvolio.evo.ui.injection;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SummarySettingsViewModelFactory implements Factory<SummarySettingsViewModel> {
  private final Provider<net.grandcentrix.tray.AppPreferences> appPreferencesProvider;

  public SummarySettingsViewModelFactory(Provider<net.grandcentrix.tray.AppPreferences> appPreferencesProvider) {
    this.appPreferencesProvider = appPreferencesProvider;
  }

  public static SummarySettingsViewModelFactory create(Provider<net.grandcentrix.tray.AppPreferences> appPreferencesProvider) {
    return new SummarySettingsViewModelFactory(appPreferencesProvider);
  }

  @Override
  public SummarySettingsViewModel get() {
    // Each call asks the provider again and creates a new view model, so two calls return distinct
    // instances.
    return new SummarySettingsViewModel(appPreferencesProvider.get());
  }
}
