package com.evvolio.evo.ui.dashboard;

import com.evvolio.evo.repository.UserRepository;
import com.evvolio.evo.repository.VehicleRepository;

public final class WidgetOrderViewModelFactory implements dagger.internal.Factory<WidgetOrderViewModel> {
    private final javax.inject.Provider<UserRepository> settingsProvider;

    private final javax.inject.Provider<VehicleRepository> servicesProvider;

    private final javax.inject.Provider<net.grandcentrix.tray.AppPreferences> clientProvider;

    /**
     * Only providers are stored here, so no dependency is resolved until get().
     */
    public WidgetOrderViewModelFactory(javax.inject.Provider<UserRepository> settingsProvider,
                                javax.inject.Provider<VehicleRepository> servicesProvider,
                                javax.inject.Provider<net.grandcentrix.tray.AppPreferences> clientProvider) {
        this.settingsProvider = settingsProvider;
        this.servicesProvider = servicesProvider;
        this.clientProvider = clientProvider;
    }

    public static WidgetOrderViewModelFactory create(javax.inject.Provider<UserRepository> settingsProvider,
                                              javax.inject.Provider<VehicleRepository> servicesProvider,
                                              javax.inject.Provider<net.grandcentrix.tray.AppPreferences> clientProvider) {
        return new WidgetOrderViewModelFactory(settingsProvider, servicesProvider, clientProvider);
    }

    @Override
    public WidgetOrderViewModel get() {
        // The argument order is user repository, vehicle repository, then client.
        // FleetViewModelFactory passes vehicles first, so match by type when editing.
        return new WidgetOrderViewModel(settingsProvider.get(), servicesProvider.get(), clientProvider.get());
    }
}
