package com.evvolio.evo.ui.injection;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PresenterFactory implements Factory<SummarySettingsViewModel> {
  private final Provider<net.grandcentrix.tray.AppPreferences> provider;

  public PresenterFactory(Provider<net.grandcentrix.tray.AppPreferences> provider) {
    this.provider = provider;
  }

  public static PresenterFactory create(Provider<net.grandcentrix.tray.AppPreferences> provider) {
    return new PresenterFactory(provider);
  }

  /**
   * Builds a new view model on every call and asks the provider again each time; nothing is
   * cached.
   */
  @Override
  public SummarySettingsViewModel get() {
    return new SummarySettingsViewModel(provider.get());
  }
}
