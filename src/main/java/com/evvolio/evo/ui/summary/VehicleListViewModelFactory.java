/*
 * Makes the summary screen's VehicleListViewModel from four providers. The constructor and create
 * only store them. Each get() resolves all four and passes them to a brand-new view model, so no
 * view model is shared between calls. Whether two calls receive the same repositories depends on
 * the providers, not on this factory.
 */
package com.evvolio.evo.ui.summary;

import com.evvolio.evo.repository.FaultRepository;
import com.evvolio.evo.repository.UserRepository;
import com.evvolio.evo.repository.VehicleRepository;

/**
 * Unlike the argument-free factory of the same name in the fleet vehicle list package, this one
 * needs four dependencies.
 */
public final class VehicleListViewModelFactory implements dagger.internal.Factory<VehicleListViewModel> {
    private final javax.inject.Provider<VehicleRepository> vehicleRepositoryProvider;

    private final javax.inject.Provider<FaultRepository> faultRepositoryProvider;

    private final javax.inject.Provider<UserRepository> userRepositoryProvider;

    private final javax.inject.Provider<net.grandcentrix.tray.AppPreferences> preferencesProvider;

    /**
     * None of the four providers is resolved here, so building the factory does no repository
     * work.
     */
    public VehicleListViewModelFactory(javax.inject.Provider<VehicleRepository> vehicleRepositoryProvider,
                          javax.inject.Provider<FaultRepository> faultRepositoryProvider,
                          javax.inject.Provider<UserRepository> userRepositoryProvider,
                          javax.inject.Provider<net.grandcentrix.tray.AppPreferences> preferencesProvider) {
        this.vehicleRepositoryProvider = vehicleRepositoryProvider;
        this.faultRepositoryProvider = faultRepositoryProvider;
        this.userRepositoryProvider = userRepositoryProvider;
        this.preferencesProvider = preferencesProvider;
    }

    /**
     * Static entry point with the same effect as the constructor.
     */
    public static VehicleListViewModelFactory create(javax.inject.Provider<VehicleRepository> vehicleRepositoryProvider,
                                        javax.inject.Provider<FaultRepository> faultRepositoryProvider,
                                        javax.inject.Provider<UserRepository> userRepositoryProvider,
                                        javax.inject.Provider<net.grandcentrix.tray.AppPreferences> preferencesProvider) {
        return new VehicleListViewModelFactory(vehicleRepositoryProvider, faultRepositoryProvider, userRepositoryProvider, preferencesProvider);
    }

    @Override
    public VehicleListViewModel get() {
        // Java evaluates these arguments left to right, so the providers are asked in this order:
        // vehicle, fault, user, then preferences.
        return new VehicleListViewModel(vehicleRepositoryProvider.get(),
                                    faultRepositoryProvider.get(),
                                    userRepositoryProvider.get(),
                                    preferencesProvider.get());
    }
}
