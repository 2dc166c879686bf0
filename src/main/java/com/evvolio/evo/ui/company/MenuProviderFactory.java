package com.evvolio.evo.ui.company;

import com.evvolio.evo.repository.VehicleRepository;

public final class MenuProviderFactory implements c.c.d_2<CompanyViewModel> {
    private final d.a.a_2<VehicleRepository> servicesProvider;

    public MenuProviderFactory(d.a.a_2<VehicleRepository> servicesProvider) {
        this.servicesProvider = servicesProvider;
    }

    public static MenuProviderFactory create(d.a.a_2<VehicleRepository> servicesProvider) {
        return new MenuProviderFactory(servicesProvider);
    }

    @Override
    public CompanyViewModel get() {
        // Each call yields a new CompanyViewModel that gets whatever repository the provider
        // returns at that moment.
        return new CompanyViewModel(servicesProvider.get());
    }
}
