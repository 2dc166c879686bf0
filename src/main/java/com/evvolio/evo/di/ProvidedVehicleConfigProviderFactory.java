/*
 * Supplies VehicleConfigProvider by delegating to AppModule.provideVehicleTabConfiguration. The
 * static helper lets the module method run without a factory instance.
 */
package com.evvolio.evo.di;

import com.evvolio.evo.util.ui.VehicleConfigProvider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory with no dependencies. Every get() calls AppModule again, and a null result throws
 * NullPointerException.
 */
public final class ProvidedVehicleConfigProviderFactory implements Factory<VehicleConfigProvider> {
  private final AppModule module;

  public ProvidedVehicleConfigProviderFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public VehicleConfigProvider get() {
    return provideVehicleConfigProvider(module);
  }

  public static ProvidedVehicleConfigProviderFactory create(AppModule module) {
    return new ProvidedVehicleConfigProviderFactory(module);
  }

  /**
   * get() routes through this helper, so both paths share the same null check and message.
   */
  public static VehicleConfigProvider provideVehicleConfigProvider(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideVehicleTabConfiguration(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
