package com.evvolio.evo.ui.dashboard.fleet;

import com.evvolio.evo.repository.UserRepository;
import com.evvolio.evo.repository.VehicleRepository;
import com.evvolio.evo.util.ui.VehicleCardFormatter;

public final class FleetViewModelFactory implements dagger.internal.Factory<FleetViewModel> {
    private final javax.inject.Provider<VehicleRepository> servicesProvider;

    private final javax.inject.Provider<UserRepository> settingsProvider;

    private final javax.inject.Provider<net.grandcentrix.tray.AppPreferences> clientProvider;

    private final javax.inject.Provider<VehicleCardFormatter> stateProvider;

    public FleetViewModelFactory(javax.inject.Provider<VehicleRepository> servicesProvider,
            javax.inject.Provider<UserRepository> settingsProvider, javax.inject.Provider<net.grandcentrix.tray.AppPreferences> clientProvider,
            javax.inject.Provider<VehicleCardFormatter> stateProvider) {
        this.servicesProvider = servicesProvider;
        this.settingsProvider = settingsProvider;
        this.clientProvider = clientProvider;
        this.stateProvider = stateProvider;
    }

    public static FleetViewModelFactory create(javax.inject.Provider<VehicleRepository> servicesProvider,
            javax.inject.Provider<UserRepository> settingsProvider, javax.inject.Provider<net.grandcentrix.tray.AppPreferences> clientProvider,
            javax.inject.Provider<VehicleCardFormatter> stateProvider) {
        return new FleetViewModelFactory(servicesProvider, settingsProvider, clientProvider, stateProvider);
    }

    @Override
    public FleetViewModel get() {
        // The constructor takes three dependencies. The formatter is not one of them and is set on
        // the next line.
        FleetViewModel instance = new FleetViewModel(servicesProvider.get(), settingsProvider.get(), clientProvider.get());
        // Runs before the return, so callers never receive a view model with vehicleHelper unset.
        // The formatter provider is queried once per view model.
        FleetViewModelMembersInjector.injectVehicleHelper(instance, stateProvider.get());
        return instance;
    }
}
