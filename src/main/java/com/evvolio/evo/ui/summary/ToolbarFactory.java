package com.evvolio.evo.ui.summary;

import com.evvolio.evo.repository.FaultRepository;
import com.evvolio.evo.repository.UserRepository;
import com.evvolio.evo.repository.VehicleRepository;

public final class ToolbarFactory implements c.c.d_2<SummaryViewModel> {
    private final d.a.a_2<VehicleRepository> servicesProvider;

    private final d.a.a_2<FaultRepository> repositoryProvider;

    private final d.a.a_2<UserRepository> configProvider;

    private final d.a.a_2<e.a.a.a_2> clientProvider;

    /**
     * None of the four providers is resolved here, so building the factory does no repository
     * work.
     */
    public ToolbarFactory(d.a.a_2<VehicleRepository> servicesProvider,
                          d.a.a_2<FaultRepository> repositoryProvider,
                          d.a.a_2<UserRepository> configProvider,
                          d.a.a_2<e.a.a.a_2> clientProvider) {
        this.servicesProvider = servicesProvider;
        this.repositoryProvider = repositoryProvider;
        this.configProvider = configProvider;
        this.clientProvider = clientProvider;
    }

    public static ToolbarFactory create(d.a.a_2<VehicleRepository> servicesProvider,
                                        d.a.a_2<FaultRepository> repositoryProvider,
                                        d.a.a_2<UserRepository> configProvider,
                                        d.a.a_2<e.a.a.a_2> clientProvider) {
        return new ToolbarFactory(servicesProvider, repositoryProvider, configProvider, clientProvider);
    }

    @Override
    public SummaryViewModel get() {
        // The order is vehicle repository, fault repository, user repository, client. The field
        // names don't follow the types, so go by type when reordering.
        return new SummaryViewModel(servicesProvider.get(),
                                    repositoryProvider.get(),
                                    configProvider.get(),
                                    clientProvider.get());
    }
}
