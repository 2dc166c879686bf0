/*
 * Builds WidgetOrderViewModel instances for dependency injection from three providers: user
 * repository, vehicle repository and app preferences. Each get() call pulls one value from every
 * provider and passes them by position to the view model's constructor, so the order in which they
 * are passed there must follow that constructor.
 */
package com.evvolio.evo.ui.dashboard;

import com.evvolio.evo.repository.UserRepository;
import com.evvolio.evo.repository.VehicleRepository;

public final class WidgetOrderViewModelFactory implements dagger.internal.Factory<WidgetOrderViewModel> {
    private final javax.inject.Provider<UserRepository> userRepositoryProvider;

    private final javax.inject.Provider<VehicleRepository> vehicleRepositoryProvider;

    /**
     * Supplies the Tray AppPreferences object that get() passes as the view model's third
     * argument.
     */
    private final javax.inject.Provider<net.grandcentrix.tray.AppPreferences> appPreferencesProvider;

    /**
     * Only providers are stored here, so no dependency is resolved until get().
     */
    public WidgetOrderViewModelFactory(javax.inject.Provider<UserRepository> userRepositoryProvider,
                                javax.inject.Provider<VehicleRepository> vehicleRepositoryProvider,
                                javax.inject.Provider<net.grandcentrix.tray.AppPreferences> appPreferencesProvider) {
        // Fields are assigned without null checks, so a null provider surfaces only when get()
        // dereferences it.
        this.userRepositoryProvider = userRepositoryProvider;
        this.vehicleRepositoryProvider = vehicleRepositoryProvider;
        this.appPreferencesProvider = appPreferencesProvider;
    }

    /**
     * Takes the providers in the same order as the constructor and forwards them unchanged.
     */
    public static WidgetOrderViewModelFactory create(javax.inject.Provider<UserRepository> userRepositoryProvider,
                                              javax.inject.Provider<VehicleRepository> vehicleRepositoryProvider,
                                              javax.inject.Provider<net.grandcentrix.tray.AppPreferences> appPreferencesProvider) {
        return new WidgetOrderViewModelFactory(userRepositoryProvider, vehicleRepositoryProvider, appPreferencesProvider);
    }

    @Override
    public WidgetOrderViewModel get() {
        // The argument order is user repository, vehicle repository, then client.
        // FleetViewModelFactory passes vehicles first, so match by type when editing.
        return new WidgetOrderViewModel(userRepositoryProvider.get(), vehicleRepositoryProvider.get(), appPreferencesProvider.get());
    }
}
