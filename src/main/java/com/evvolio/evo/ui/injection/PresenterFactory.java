package com.evvolio.evo.ui.injection;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PresenterFactory implements Factory<SummarySettingsViewModel> {
  private final Provider<e.a.a.a_2> provider;

  public PresenterFactory(Provider<e.a.a.a_2> provider) {
    this.provider = provider;
  }

  public static PresenterFactory create(Provider<e.a.a.a_2> provider) {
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
