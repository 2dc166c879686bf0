package com.evvolio.evo.ui.dashboard;

import com.evvolio.evo.repository.UserRepository;
import com.evvolio.evo.repository.VehicleRepository;

public final class MenuPresenterFactory implements c.c.d_2<WidgetOrderViewModel> {
    private final d.a.a_2<UserRepository> settingsProvider;

    private final d.a.a_2<VehicleRepository> servicesProvider;

    private final d.a.a_2<e.a.a.a_2> clientProvider;

    /**
     * Only providers are stored here, so no dependency is resolved until get().
     */
    public MenuPresenterFactory(d.a.a_2<UserRepository> settingsProvider,
                                d.a.a_2<VehicleRepository> servicesProvider,
                                d.a.a_2<e.a.a.a_2> clientProvider) {
        this.settingsProvider = settingsProvider;
        this.servicesProvider = servicesProvider;
        this.clientProvider = clientProvider;
    }

    public static MenuPresenterFactory create(d.a.a_2<UserRepository> settingsProvider,
                                              d.a.a_2<VehicleRepository> servicesProvider,
                                              d.a.a_2<e.a.a.a_2> clientProvider) {
        return new MenuPresenterFactory(settingsProvider, servicesProvider, clientProvider);
    }

    @Override
    public WidgetOrderViewModel get() {
        // The argument order is user repository, vehicle repository, then client.
        // MenuBindingFactory passes vehicles first, so match by type when editing.
        return new WidgetOrderViewModel(settingsProvider.get(), servicesProvider.get(), clientProvider.get());
    }
}
