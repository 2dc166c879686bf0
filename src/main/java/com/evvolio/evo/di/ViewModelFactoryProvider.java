/*
 * Wraps the map from ViewModel class to Provider into a MapViewModelFactory, building a new one on
 * every get() from whatever map the provider returns. Unlike the other factories here, it needs no
 * module.
 */
package com.evvolio.evo.di;

import androidx.lifecycle.ViewModel;
import dagger.internal.Factory;
import java.util.Map;
import javax.inject.Provider;

public final class ViewModelFactoryProvider implements Factory<MapViewModelFactory> {
  /**
   * The map's values are Providers, so no view model is created when the map itself is injected.
   */
  private final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelProvidersProvider;

  public ViewModelFactoryProvider(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelProvidersProvider) {
    this.viewModelProvidersProvider = viewModelProvidersProvider;
  }

  @Override
  public MapViewModelFactory get() {
    return new MapViewModelFactory(viewModelProvidersProvider.get());
  }

  public static ViewModelFactoryProvider create(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelProvidersProvider) {
    return new ViewModelFactoryProvider(viewModelProvidersProvider);
  }
}
