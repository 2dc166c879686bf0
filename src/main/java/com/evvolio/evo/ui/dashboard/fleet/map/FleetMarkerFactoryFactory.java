/*
 * Builds FleetMarkerFactory objects on demand for the injection framework, using
 * FleetMarkerFactoryMembersInjector for the field rather than a constructor argument.
 */
package com.evvolio.evo.ui.dashboard.fleet.map;

import dagger.internal.Factory;

import com.evvolio.evo.util.ui.VehicleCardFormatter;

/**
 * Produces FleetMarkerFactory instances. It creates a fresh one per get()
 * and sets mapHelper from the provider after construction.
 */
public final class FleetMarkerFactoryFactory implements Factory<FleetMarkerFactory> {
  /**
   * Kept unresolved, so a formatter is fetched at each get() and not when this factory is built.
   */
  private final javax.inject.Provider<VehicleCardFormatter> vehicleCardFormatterProvider;

  public FleetMarkerFactoryFactory(javax.inject.Provider<VehicleCardFormatter> vehicleCardFormatterProvider) {
    this.vehicleCardFormatterProvider = vehicleCardFormatterProvider;
  }

  public static FleetMarkerFactoryFactory create(javax.inject.Provider<VehicleCardFormatter> vehicleCardFormatterProvider) {
    return new FleetMarkerFactoryFactory(vehicleCardFormatterProvider);
  }

  @Override
  public FleetMarkerFactory get() {
    FleetMarkerFactory instance = new FleetMarkerFactory();
    // The provider is queried once per call, so whether two markers share a formatter depends on
    // the provider's scope.
    FleetMarkerFactoryMembersInjector.injectMapHelper(instance, vehicleCardFormatterProvider.get());
    return instance;
  }
}
