package com.evvolio.evo.ui.dashboard.fleet.map;

import dagger.internal.Factory;

import com.evvolio.evo.util.ui.VehicleCardFormatter;

/**
 * Produces FleetMarkerFactory instances. It creates a fresh one per get()
 * and sets mapHelper from the provider after construction.
 */
public final class FleetMarkerFactoryFactory implements Factory<FleetMarkerFactory> {
  private final javax.inject.Provider<VehicleCardFormatter> dependencyProvider;

  public FleetMarkerFactoryFactory(javax.inject.Provider<VehicleCardFormatter> dependencyProvider) {
    this.dependencyProvider = dependencyProvider;
  }

  public static FleetMarkerFactoryFactory create(javax.inject.Provider<VehicleCardFormatter> dependencyProvider) {
    return new FleetMarkerFactoryFactory(dependencyProvider);
  }

  @Override
  public FleetMarkerFactory get() {
    FleetMarkerFactory instance = new FleetMarkerFactory();
    // The constructor runs before this assignment, so it never sees the mapHelper supplied here.
    FleetMarkerFactoryMembersInjector.injectMapHelper(instance, dependencyProvider.get());
    return instance;
  }
}
