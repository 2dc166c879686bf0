/*
 * Builds FleetViewModel instances for dependency injection in two stages. First the constructor
 * gets the vehicle repository, user repository and app preferences. Then a field write through
 * FleetViewModelMembersInjector sets the VehicleCardFormatter as vehicleHelper. FleetViewModel
 * declares vehicleHelper as lateinit, so an instance made without this factory has no formatter
 * until something sets it. Each provider is queried once per get() call, and nothing is cached
 * between calls.
 */
package com.evvolio.evo.ui.dashboard.fleet;

import com.evvolio.evo.repository.UserRepository;
import com.evvolio.evo.repository.VehicleRepository;
import com.evvolio.evo.util.ui.VehicleCardFormatter;

public final class FleetViewModelFactory implements dagger.internal.Factory<FleetViewModel> {
    private final javax.inject.Provider<VehicleRepository> vehicleRepositoryProvider;

    private final javax.inject.Provider<UserRepository> userRepositoryProvider;

    private final javax.inject.Provider<net.grandcentrix.tray.AppPreferences> appPreferencesProvider;

    /**
     * Kept apart from the three constructor providers because its value goes into a field rather
     * than into the constructor.
     */
    private final javax.inject.Provider<VehicleCardFormatter> vehicleCardFormatterProvider;

    public FleetViewModelFactory(javax.inject.Provider<VehicleRepository> vehicleRepositoryProvider,
            javax.inject.Provider<UserRepository> userRepositoryProvider, javax.inject.Provider<net.grandcentrix.tray.AppPreferences> appPreferencesProvider,
            javax.inject.Provider<VehicleCardFormatter> vehicleCardFormatterProvider) {
        // Providers are only stored here, and none is called until get().
        this.vehicleRepositoryProvider = vehicleRepositoryProvider;
        this.userRepositoryProvider = userRepositoryProvider;
        this.appPreferencesProvider = appPreferencesProvider;
        this.vehicleCardFormatterProvider = vehicleCardFormatterProvider;
    }

    /**
     * Parameter order matches the constructor: vehicles, users, preferences, then formatter.
     */
    public static FleetViewModelFactory create(javax.inject.Provider<VehicleRepository> vehicleRepositoryProvider,
            javax.inject.Provider<UserRepository> userRepositoryProvider, javax.inject.Provider<net.grandcentrix.tray.AppPreferences> appPreferencesProvider,
            javax.inject.Provider<VehicleCardFormatter> vehicleCardFormatterProvider) {
        return new FleetViewModelFactory(vehicleRepositoryProvider, userRepositoryProvider, appPreferencesProvider, vehicleCardFormatterProvider);
    }

    @Override
    public FleetViewModel get() {
        // The constructor takes three dependencies. The formatter is not one of them and is set on
        // the next line.
        FleetViewModel instance = new FleetViewModel(vehicleRepositoryProvider.get(), userRepositoryProvider.get(), appPreferencesProvider.get());
        // Runs before the return, so callers never receive a view model with vehicleHelper unset.
        // The formatter provider is queried once per view model.
        FleetViewModelMembersInjector.injectVehicleHelper(instance, vehicleCardFormatterProvider.get());
        return instance;
    }
}
