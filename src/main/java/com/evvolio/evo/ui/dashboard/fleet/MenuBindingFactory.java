package com.evvolio.evo.ui.dashboard.fleet;

import com.evvolio.evo.repository.UserRepository;
import com.evvolio.evo.repository.VehicleRepository;
import com.evvolio.evo.util.ui.VehicleCardFormatter;

public final class MenuBindingFactory implements c.c.d_2<FleetViewModel> {
    private final d.a.a_2<VehicleRepository> servicesProvider;

    private final d.a.a_2<UserRepository> settingsProvider;

    private final d.a.a_2<e.a.a.a_2> clientProvider;

    private final d.a.a_2<VehicleCardFormatter> stateProvider;

    public MenuBindingFactory(d.a.a_2<VehicleRepository> servicesProvider,
            d.a.a_2<UserRepository> settingsProvider, d.a.a_2<e.a.a.a_2> clientProvider,
            d.a.a_2<VehicleCardFormatter> stateProvider) {
        this.servicesProvider = servicesProvider;
        this.settingsProvider = settingsProvider;
        this.clientProvider = clientProvider;
        this.stateProvider = stateProvider;
    }

    public static MenuBindingFactory create(d.a.a_2<VehicleRepository> servicesProvider,
            d.a.a_2<UserRepository> settingsProvider, d.a.a_2<e.a.a.a_2> clientProvider,
            d.a.a_2<VehicleCardFormatter> stateProvider) {
        return new MenuBindingFactory(servicesProvider, settingsProvider, clientProvider, stateProvider);
    }

    @Override
    public FleetViewModel get() {
        // The constructor takes three dependencies. The formatter is not one of them and is set on
        // the next line.
        FleetViewModel instance = new FleetViewModel(servicesProvider.get(), settingsProvider.get(), clientProvider.get());
        // Runs before the return, so callers never receive a view model with vehicleHelper unset.
        // The formatter provider is queried once per view model.
        MenuBindingInjector.injectStateHolder(instance, stateProvider.get());
        return instance;
    }
}
