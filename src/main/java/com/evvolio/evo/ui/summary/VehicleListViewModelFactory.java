package com.evvolio.evo.ui.summary;

import com.evvolio.evo.repository.FaultRepository;
import com.evvolio.evo.repository.UserRepository;
import com.evvolio.evo.repository.VehicleRepository;

public final class VehicleListViewModelFactory implements dagger.internal.Factory<VehicleListViewModel> {
    private final javax.inject.Provider<VehicleRepository> servicesProvider;

    private final javax.inject.Provider<FaultRepository> repositoryProvider;

    private final javax.inject.Provider<UserRepository> configProvider;

    private final javax.inject.Provider<net.grandcentrix.tray.AppPreferences> clientProvider;

    /**
     * None of the four providers is resolved here, so building the factory does no repository
     * work.
     */
    public VehicleListViewModelFactory(javax.inject.Provider<VehicleRepository> servicesProvider,
                          javax.inject.Provider<FaultRepository> repositoryProvider,
                          javax.inject.Provider<UserRepository> configProvider,
                          javax.inject.Provider<net.grandcentrix.tray.AppPreferences> clientProvider) {
        this.servicesProvider = servicesProvider;
        this.repositoryProvider = repositoryProvider;
        this.configProvider = configProvider;
        this.clientProvider = clientProvider;
    }

    public static VehicleListViewModelFactory create(javax.inject.Provider<VehicleRepository> servicesProvider,
                                        javax.inject.Provider<FaultRepository> repositoryProvider,
                                        javax.inject.Provider<UserRepository> configProvider,
                                        javax.inject.Provider<net.grandcentrix.tray.AppPreferences> clientProvider) {
        return new VehicleListViewModelFactory(servicesProvider, repositoryProvider, configProvider, clientProvider);
    }

    @Override
    public VehicleListViewModel get() {
        // The order is vehicle repository, fault repository, user repository, client. The field
        // names don't follow the types, so go by type when reordering.
        return new VehicleListViewModel(servicesProvider.get(),
                                    repositoryProvider.get(),
                                    configProvider.get(),
                                    clientProvider.get());
    }
}
