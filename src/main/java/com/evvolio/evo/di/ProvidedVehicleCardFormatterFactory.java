/*
 * Hands out a VehicleCardFormatter built by AppModule from a single VehicleConfigProvider, which
 * is fetched from its provider each time get() runs. This class keeps no result, so every get()
 * call asks the module again, and the static helper rejects a null return.
 */
package com.evvolio.evo.di;

import com.evvolio.evo.util.ui.VehicleCardFormatter;
import com.evvolio.evo.util.ui.VehicleConfigProvider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvidedVehicleCardFormatterFactory implements Factory<VehicleCardFormatter> {
  private final AppModule module;

  /**
   * Source of the VehicleConfigProvider passed to the module; it is read only inside get().
   */
  private final Provider<VehicleConfigProvider> dialogHelperProvider;

  public ProvidedVehicleCardFormatterFactory(
      AppModule module,
      Provider<VehicleConfigProvider> dialogHelperProvider) {
    this.module = module;
    this.dialogHelperProvider = dialogHelperProvider;
  }

  @Override
  public VehicleCardFormatter get() {
    return provideVehicleCardFormatter(module, dialogHelperProvider.get());
  }

  public static ProvidedVehicleCardFormatterFactory create(AppModule module,
      Provider<VehicleConfigProvider> dialogHelperProvider) {
    return new ProvidedVehicleCardFormatterFactory(module, dialogHelperProvider);
  }

  public static VehicleCardFormatter provideVehicleCardFormatter(AppModule instance,
      VehicleConfigProvider helper) {
    // A null from the module surfaces here as a NullPointerException rather than reaching the
    // caller.
    return Preconditions.checkNotNull(instance.provideVehicleCardFormatter(helper), "Cannot return null from a non-@Nullable @Provides method");
  }
}
