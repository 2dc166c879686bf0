package com.evvolio.evo.di;

import net.grandcentrix.tray.AppPreferences;
import com.evvolio.evo.App;
import com.evvolio.evo.AppMembersInjector;
import com.evvolio.evo.app.AppExecutors;
import com.evvolio.evo.app.analytics.AnalyticsLogger;
import com.evvolio.evo.app.analytics.AnalyticsTracker;
import com.evvolio.evo.logout.Cleaner;
import com.evvolio.evo.logout.GlobalPreferences;
import com.evvolio.evo.security.Encryption;
import com.evvolio.evo.security.KeyProvider;
import com.evvolio.evo.security.TokenStore;
import com.evvolio.evo.data.database.EssentialsDatabase;
import com.evvolio.evo.data.database.MainDatabase;
import com.evvolio.evo.api.AuthEndpoints;
import com.evvolio.evo.api.FleetApi;
import com.evvolio.evo.api.LoginApi;
import com.evvolio.evo.repository.AppRepositoryFactory;
import com.evvolio.evo.repository.CacheDaoFactory;
import com.evvolio.evo.repository.EssentialsRepositoryFactory;
import com.evvolio.evo.repository.FaultRepository;
import com.evvolio.evo.repository.LoginRepository;
import com.evvolio.evo.repository.MainRepositoryFactory;
import com.evvolio.evo.repository.PerformanceNotificationRepository;
import com.evvolio.evo.repository.SyncDaoFactory;
import com.evvolio.evo.repository.UserRepository;
import com.evvolio.evo.repository.VehicleRepository;
import com.evvolio.evo.ui.AbstractScreenFragment;
import com.evvolio.evo.ui.BaseFragment;
import com.evvolio.evo.ui.DashboardFragmentMembersInjector;
import com.evvolio.evo.ui.DashboardViewModelFactory;
import com.evvolio.evo.ui.MainActivity;
import com.evvolio.evo.ui.MainActivityMembersInjector;
import com.evvolio.evo.ui.MainActivityViewModel;
import com.evvolio.evo.ui.SettingsFragmentMembersInjector;
import com.evvolio.evo.ui.dashboard.fleet.map.FleetMarkerFactory;
import com.evvolio.evo.ui.dashboard.fleet.map.MapFragment;
import com.evvolio.evo.ui.dashboard.fleet.map.MapPresenterFactory;
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.VehicleDetailsControllerFactory;
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.VehicleDetailsFragment;
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.VehicleDetailsFragmentMembersInjector;
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.VehicleDetailsViewModel;
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.injection.HistoryFragment;
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.injection.StatusFragment;
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.injection.SummaryDetailFragment;
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.injection.VehicleDetailsUiStateMembersInjector;
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.injection.VehicleDetailsViewModelMembersInjector;
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.cpn.CpnAdapter;
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.cpn.CpnListFragment;
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.cpn.CpnViewModel;
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.cpn.VehicleDetailsPresenterFactory;
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.cpn.VehicleDetailsPresenterMembersInjector;
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.cpn.detail.CpnDetailFragment;
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.cpn.detail.VehicleDetailsInjector;
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.faults.FaultsFragment;
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.faultdetails.FaultDetailsFragment;
import com.evvolio.evo.ui.dashboard.fleet.vehicleList.VehicleListAdapter;
import com.evvolio.evo.ui.dashboard.fleet.vehicleList.VehicleListFactory;
import com.evvolio.evo.ui.dashboard.fleet.vehicleList.VehicleListFragment;
import com.evvolio.evo.ui.dashboard.fleet.vehicleList.VehicleListInjector;
import com.evvolio.evo.ui.dashboard.fleet.vehicleList.VehicleListViewModel;
import com.evvolio.evo.ui.dashboard.fleet.vehicleList.settings.customParams.CustomParamsAdapter;
import com.evvolio.evo.ui.dashboard.fleet.vehicleList.settings.customParams.CustomParamsAdapterInjector;
import com.evvolio.evo.ui.dashboard.fleet.vehicleList.settings.customParams.CustomParamsFragment;
import com.evvolio.evo.ui.dashboard.fleet.vehicleList.settings.customParams.CustomParamsFragmentInjector;
import com.evvolio.evo.ui.dashboard.fleet.vehicleList.settings.customParams.CustomParamsInjector;
import com.evvolio.evo.ui.dashboard.fleet.vehicleList.settings.customParams.CustomParamsViewModel;
import com.evvolio.evo.ui.dashboard.fleet.vehicleList.settings.customParams.CustomParamsViewModelFactory;
import com.evvolio.evo.ui.dashboard.fleet.vehicleList.settings.customParams.VehicleTypeAdapter;
import com.evvolio.evo.ui.dashboard.DashboardFragment;
import com.evvolio.evo.ui.dashboard.MenuPresenterFactory;
import com.evvolio.evo.ui.dashboard.WidgetOrderViewModel;
import com.evvolio.evo.ui.company.CompanySelectionFragment;
import com.evvolio.evo.ui.dashboard.fleet.FleetFragment;
import com.evvolio.evo.ui.dashboard.fleet.MenuBindingFactory;
import com.evvolio.evo.ui.summary.SummaryFragment;
import com.evvolio.evo.ui.summary.SummaryFragmentMembersInjector;
import com.evvolio.evo.ui.comparison.ComparisonFragment;
import com.evvolio.evo.ui.comparison.VehicleFuelFragment;
import com.evvolio.evo.ui.comparison.ComparisonVehicleChoiceFragment;
import com.evvolio.evo.ui.comparison.FuelComparisonViewModel;
import com.evvolio.evo.ui.comparison.FuelComparisonViewModelFactory;
import com.evvolio.evo.ui.comparison.VehicleStatusViewModelFactory;
import com.evvolio.evo.ui.comparison.VehicleStatusFragment;
import com.evvolio.evo.ui.comparison.VehicleStatusViewModel;
import com.evvolio.evo.ui.injection.PresenterFactory;
import com.evvolio.evo.ui.injection.PresenterMembersInjector;
import com.evvolio.evo.ui.injection.SummarySettingsFragment;
import com.evvolio.evo.ui.injection.SummarySettingsViewModel;
import com.evvolio.evo.ui.login.LoginFragment;
import com.evvolio.evo.ui.login.LoginFragmentMembersInjector;
import com.evvolio.evo.ui.login.LoginPresenterFactory;
import com.evvolio.evo.ui.login.LoginViewModel;
import com.evvolio.evo.ui.login.ReauthDialogFragment;
import com.evvolio.evo.ui.login.ReauthDialogFragmentMembersInjector;
import com.evvolio.evo.ui.factory.SplashFragment;
import com.evvolio.evo.ui.factory.SplashViewModel;
import com.evvolio.evo.ui.factory.ViewFactory;
import com.evvolio.evo.ui.factory.ViewMembersInjector;
import com.evvolio.evo.ui.views.NotificationBannerView;
import com.evvolio.evo.util.network.CallAdapterFactory;
import com.evvolio.evo.util.network.GlobalConnectionStateMonitor;
import com.evvolio.evo.util.network.GlobalConnectionStateMonitorMembersInjector;
import com.evvolio.evo.util.network.login.LoginConverterFactory;
import com.evvolio.evo.util.network.masking.PasswordConverterFactory;
import com.evvolio.evo.util.ui.VehicleCardFormatter;
import com.evvolio.evo.util.ui.VehicleConfigProvider;
import com.google.gson.Gson;

import java.util.Map;

import javax.inject.Provider;

import androidx.lifecycle.ViewModel;
import dagger.internal.DoubleCheck;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Object graph for the app. Every dependency that screens, adapters and the App object receive is
 * wired here. The public inject methods are the only way in from outside.
 */
public final class AppComponentImpl implements AppModule.AppComponent {

    /**
     * Sets the App's event-bus member from contextProvider. That provider is double-checked, so
     * the App shares its AnalyticsTracker with every other class injected with contextProvider.
     */
    private App injectApp(App app) {
        AppMembersInjector.injectEventBus(app, this.contextProvider.get());
        return app;
    }

    /**
     * Collects the one module the graph needs before it is built. Because the constructor is
     * private, newBuilder() followed by build() is the only way to get an instance.
     */
    public static final class Builder {

        private AppModule appModule;

        /**
         * A null module is refused here by Preconditions.checkNotNull, so the error shows at the
         * call site rather than later inside build().
         */
        public Builder appModule(AppModule module) {
            this.appModule = Preconditions.checkNotNull(module);
            return this;
        }

        /**
         * Every call builds a new, independent graph. Singletons are cached per component
         * instance, so two builds give two sets of singletons.
         */
        public AppModule.AppComponent build() {
            // Fails with an exception if appModule(...) was never called. A missing module never
            // reaches initialize.
            Preconditions.checkBuilderRequirement(appModule, AppModule.class);
            return new AppComponentImpl(appModule);
        }

        /**
         * Private so that callers go through newBuilder().
         */
        private Builder() {}

    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * All providers are wired in initialize before the constructor returns. No inject method can
     * run against an unwired field.
     */
    private AppComponentImpl(AppModule appModule) {

        initialize(appModule);

    }

    /**
     * Field names do not match their types throughout this block. Go by the declared type; for
     * example contextProvider holds the AnalyticsTracker and appDatabaseDaoProvider the
     * AnalyticsLogger.
     */
    private Provider<AnalyticsLogger> appDatabaseDaoProvider;

    private Provider<AnalyticsTracker> contextProvider;

    private Provider<GlobalPreferences> preferencesProvider;

    private Provider<AppPreferences> schedulersProvider;

    private Provider<Encryption> connectivityProvider;

    private Provider<KeyProvider> networkStateProvider;

    private Provider<MainDatabase> mainDatabaseProvider;

    private Provider<EssentialsDatabase> essentialsDatabaseProvider;

    private Provider<AppExecutors> dispatcherProvider;

    private Provider<TokenStore> userRepositoryProvider;

    private Provider<Cleaner> appRepositoryProvider;

    private Provider<Gson> gsonProvider;

    private Provider<GsonConverterFactory> retrofitProvider;

    /**
     * This client and fleetClientProvider are two separate OkHttpClient singletons, built by
     * different module methods from the same TokenStore and GlobalPreferences. Each API provider
     * below is bound to exactly one of them, so changing a client's setup affects only the APIs
     * built on it.
     */
    private Provider<OkHttpClient> httpClientProvider;

    private Provider<CallAdapterFactory> interceptorProvider;

    private Provider<FleetApi> apiServiceProvider;

    /**
     * Not wrapped in DoubleCheck, so this component keeps no cached UserRepository. Each
     * consumer's factory asks the EssentialsRepositoryFactory again.
     */
    private Provider<UserRepository> authRepositoryProvider;

    private Provider<MainActivityViewModel> appViewModelProvider;

    private Provider<PasswordConverterFactory> loginApiProvider;

    private Provider<AuthEndpoints> tokenInterceptorProvider;

    private Provider<LoginApi> authInterceptorProvider;

    private Provider<LoginConverterFactory> monitorApiProvider;

    /**
     * Second OkHttpClient singleton. Only fleetApiProvider and vehicleApiProvider use it.
     */
    private Provider<OkHttpClient> fleetClientProvider;

    private Provider<LoginApi> fleetApiProvider;

    private Provider<AuthEndpoints> vehicleApiProvider;

    private Provider<LoginRepository> repositoryProvider;

    private Provider<LoginViewModel> loginViewModelProvider;

    private Provider<VehicleRepository> sessionStore;

    private Provider<WidgetOrderViewModel> loginPresenterProvider;

    private Provider<SplashViewModel> vehicleListViewModelProvider;

    private Provider<FaultRepository> vehicleRepositoryProvider;

    private Provider<com.evvolio.evo.ui.summary.VehicleListViewModel> vehicleMapViewModelProvider;

    private Provider<VehicleConfigProvider> settingsProvider;

    private Provider<VehicleCardFormatter> paramsProvider;

    private Provider<com.evvolio.evo.ui.dashboard.fleet.VehicleListViewModel> mapPresenterProvider;

    private Provider<FleetMarkerFactory> mapFragmentViewModelProvider;

    private Provider<VehicleDetailsViewModel>
            vehicleDetailsViewModelProvider;

    private Provider<com.evvolio.evo.ui.company.VehicleListViewModel> alertsViewModelProvider;

    private Provider<VehicleStatusViewModel> trendViewModelProvider;

    private Provider<FuelComparisonViewModel> summaryViewModelProvider;

    private Provider<CustomParamsViewModel>
            customParamsViewModelProvider;

    private Provider<PerformanceNotificationRepository> mapRepositoryProvider;

    private Provider<CpnViewModel>
            detailsViewModelProvider;

    private Provider<SummarySettingsViewModel> summarySettingsViewModelProvider;

    /**
     * Map from ViewModel class to its provider. The ViewModel factory reads it to create a
     * ViewModel by class. It holds 15 entries, matching the size passed to the map builder.
     */
    private Provider<
            Map<
                    Class<? extends ViewModel>,
                    Provider<ViewModel>>>
            viewModelFactoryMap;

    /**
     * One factory for the whole component. Every activity and fragment injected below receives
     * this same object.
     */
    private Provider<MapViewModelFactory> viewModelFactory;

    /**
     * Order matters here. Each create(...) call receives the provider fields as they are at that
     * moment, so a field must be assigned before any line that passes it on. Moving a line above
     * its inputs would hand a null provider to the factory. The unchecked suppression covers the
     * raw (Provider) casts in the map. A Provider<MainActivityViewModel> is not a Provider<ViewModel> under
     * Java's invariant generics, so each entry is cast to go into the Map<Class,
     * Provider<ViewModel>>.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final AppModule appModule) {
        // DoubleCheck.provider caches the first value returned by get() and hands that same
        // instance back on later calls, with locking for concurrent first calls. Nothing is
        // created during initialize itself; each singleton is built lazily on its first get().
        appDatabaseDaoProvider =
                DoubleCheck.provider(ProvidedEntityFactory.create(appModule));
        // Depends on appDatabaseDaoProvider, so it must stay below it. Getting the tracker first
        // builds the logger if it does not exist yet.
        contextProvider =
                DoubleCheck.provider(
                        DependentEntityFactory.create(
                                appModule, appDatabaseDaoProvider));
        preferencesProvider = DoubleCheck.provider(ProvidedStoreFactory.create(appModule));
        schedulersProvider =
                DoubleCheck.provider(ProvidedSchedulerFactory.create(appModule));
        connectivityProvider = DoubleCheck.provider(ProvidedCacheFactory.create(appModule));
        // Needs both Encryption and GlobalPreferences. Both databases below depend on this
        // KeyProvider, so it has to be assigned first.
        networkStateProvider =
                DoubleCheck.provider(
                        ProvidedHelperFactory.create(
                                appModule,
                                connectivityProvider,
                                preferencesProvider));
        // Both database singletons are built from the same KeyProvider instance, because
        // networkStateProvider is double-checked.
        mainDatabaseProvider =
                DoubleCheck.provider(
                        ProvidedMainDatabaseFactory.create(
                                appModule, networkStateProvider));
        essentialsDatabaseProvider =
                DoubleCheck.provider(
                        ProvidedEssentialsDatabaseFactory.create(
                                appModule, networkStateProvider));
        dispatcherProvider =
                DoubleCheck.provider(ProvidedRepositoryFactory.create(appModule));
        // Uses schedulersProvider and connectivityProvider, which are assigned above. The Cleaner
        // and both HTTP clients depend on this TokenStore.
        userRepositoryProvider =
                DoubleCheck.provider(
                        RepositoryProvider.create(
                                appModule, schedulersProvider, connectivityProvider));
        // The Cleaner takes both databases, the executors and the token store. Anything it is
        // given must be assigned above this line.
        appRepositoryProvider =
                DoubleCheck.provider(
                        ProvidedUseCaseFactory.create(
                                appModule,
                                schedulersProvider,
                                mainDatabaseProvider,
                                essentialsDatabaseProvider,
                                dispatcherProvider,
                                userRepositoryProvider));
        gsonProvider = DoubleCheck.provider(ProvidedGsonFactory.create(appModule));
        retrofitProvider =
                DoubleCheck.provider(
                        ProvidedRetrofitFactory.create(appModule, gsonProvider));
        // Built from the TokenStore and preferences. Both singletons must exist before the first
        // request client is obtained.
        httpClientProvider =
                DoubleCheck.provider(
                        ProvidedHttpClientFactory.create(
                                appModule, userRepositoryProvider, preferencesProvider));
        interceptorProvider =
                DoubleCheck.provider(
                        ProvidedNetworkHelperFactory.create(
                                appModule, contextProvider));
        // FleetApi combines the Gson converter factory, the first HTTP client and the call-adapter
        // factory. Those three lines must stay above it.
        apiServiceProvider =
                DoubleCheck.provider(
                        ProvidedSecondApiServiceFactory.create(
                                appModule,
                                retrofitProvider,
                                httpClientProvider,
                                interceptorProvider));
        // Plain factory with no DoubleCheck. The dashboard, login, menu, summary and fleet
        // ViewModel factories all receive this provider, not a shared instance.
        authRepositoryProvider =
                EssentialsRepositoryFactory.create(
                        apiServiceProvider,
                        essentialsDatabaseProvider,
                        dispatcherProvider,
                        connectivityProvider,
                        preferencesProvider);
        appViewModelProvider =
                DashboardViewModelFactory.create(
                        preferencesProvider, authRepositoryProvider);
        // Password converter built from the same Gson and GsonConverterFactory singletons as the
        // other APIs.
        loginApiProvider =
                DoubleCheck.provider(
                        ApiServiceProvider.create(appModule, gsonProvider, retrofitProvider));
        tokenInterceptorProvider =
                DoubleCheck.provider(
                        ProvidedApiServiceCFactory.create(
                                appModule,
                                loginApiProvider,
                                httpClientProvider,
                                interceptorProvider));
        authInterceptorProvider =
                DoubleCheck.provider(
                        ProvidedApiServiceFactory.create(
                                appModule,
                                retrofitProvider,
                                httpClientProvider,
                                interceptorProvider));
        monitorApiProvider =
                DoubleCheck.provider(
                        ApiClientProvider.create(appModule, gsonProvider, retrofitProvider));
        // Second client, wired like httpClientProvider but through its own module method. It
        // produces a distinct instance.
        fleetClientProvider =
                DoubleCheck.provider(
                        ProvidedSecondHttpClientFactory.create(
                                appModule, userRepositoryProvider, preferencesProvider));
        // This LoginApi uses the login converter and the second client. authInterceptorProvider,
        // also a LoginApi, uses the Gson converter and the first client. The two are separate
        // singletons.
        fleetApiProvider =
                DoubleCheck.provider(
                        ProvidedApiServiceAFactory.create(
                                appModule,
                                monitorApiProvider,
                                fleetClientProvider,
                                interceptorProvider));
        vehicleApiProvider =
                DoubleCheck.provider(
                        ProvidedApiServiceDFactory.create(
                                appModule,
                                retrofitProvider,
                                fleetClientProvider,
                                interceptorProvider));
        // Login repository. It takes two AuthEndpoints and two LoginApi providers, one of each per
        // HTTP client, plus the Cleaner.
        repositoryProvider =
                AppRepositoryFactory.create(
                        dispatcherProvider,
                        tokenInterceptorProvider,
                        userRepositoryProvider,
                        authInterceptorProvider,
                        appRepositoryProvider,
                        preferencesProvider,
                        fleetApiProvider,
                        vehicleApiProvider);
        loginViewModelProvider =
                LoginPresenterFactory.create(
                        repositoryProvider, authRepositoryProvider);
        // VehicleRepository provider with no caching here. Most ViewModel factories below take it,
        // so it must stay above them.
        sessionStore =
                MainRepositoryFactory.create(
                        mainDatabaseProvider,
                        preferencesProvider,
                        connectivityProvider,
                        dispatcherProvider,
                        apiServiceProvider);
        loginPresenterProvider =
                MenuPresenterFactory.create(
                        authRepositoryProvider, sessionStore, schedulersProvider);
        vehicleListViewModelProvider =
                ViewFactory.create(repositoryProvider);
        vehicleRepositoryProvider =
                SyncDaoFactory.create(
                        mainDatabaseProvider, dispatcherProvider, apiServiceProvider);
        vehicleMapViewModelProvider =
                com.evvolio.evo.ui.summary.VehicleListViewModelFactory.create(
                        sessionStore,
                        vehicleRepositoryProvider,
                        authRepositoryProvider,
                        schedulersProvider);
        // VehicleConfigProvider singleton. paramsProvider is built from it, so this line must come
        // first.
        settingsProvider =
                DoubleCheck.provider(UiHelperProvider.create(appModule));
        // The VehicleCardFormatter singleton is injected into most adapters and detail fragments.
        // They all share one instance.
        paramsProvider =
                DoubleCheck.provider(
                        UiPresenterProvider.create(appModule, settingsProvider));
        mapPresenterProvider =
                MenuBindingFactory.create(
                        sessionStore,
                        authRepositoryProvider,
                        schedulersProvider,
                        paramsProvider);
        mapFragmentViewModelProvider =
                MapPresenterFactory.create(paramsProvider);
        vehicleDetailsViewModelProvider =
                VehicleDetailsControllerFactory.create(sessionStore, vehicleRepositoryProvider);
        alertsViewModelProvider =
                com.evvolio.evo.ui.company.VehicleListViewModelFactory.create(
                        sessionStore);
        trendViewModelProvider =
                VehicleStatusViewModelFactory.create(sessionStore);
        summaryViewModelProvider =
                FuelComparisonViewModelFactory.create(sessionStore);
        customParamsViewModelProvider =
                CustomParamsViewModelFactory.create(
                        sessionStore);
        mapRepositoryProvider =
                CacheDaoFactory.create(mainDatabaseProvider, dispatcherProvider, apiServiceProvider);
        detailsViewModelProvider =
                VehicleDetailsPresenterFactory.create(
                        mapRepositoryProvider);
        summarySettingsViewModelProvider =
                PresenterFactory.create(schedulersProvider);
        // ViewModel providers keyed by their class, consumed by the ViewModel factory
        viewModelFactoryMap =
                MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(15)
                        .put(
                                MainActivityViewModel.class,
                                (Provider) appViewModelProvider
                        )
                        .put(
                                LoginViewModel.class,
                                (Provider) loginViewModelProvider
                        )
                        .put(
                                WidgetOrderViewModel.class,
                                (Provider) loginPresenterProvider
                        )
                        .put(
                                SplashViewModel.class,
                                (Provider) vehicleListViewModelProvider)
                        .put(
                                com.evvolio.evo.ui.summary.VehicleListViewModel.class,
                                (Provider) vehicleMapViewModelProvider
                        )
                        .put(
                                com.evvolio.evo.ui.dashboard.fleet.VehicleListViewModel.class,
                                (Provider) mapPresenterProvider
                        )
                        .put(
                                FleetMarkerFactory.class,
                                (Provider) mapFragmentViewModelProvider)
                        .put(VehicleListViewModel.class,
                                (Provider) VehicleListFactory.getInstance())
                        .put(VehicleDetailsViewModel.class,
                                (Provider) vehicleDetailsViewModelProvider)
                        .put(com.evvolio.evo.ui.company.VehicleListViewModel.class,
                                (Provider) alertsViewModelProvider)
                        .put(VehicleStatusViewModel.class,
                                (Provider) trendViewModelProvider)
                        .put(FuelComparisonViewModel.class,
                                (Provider) summaryViewModelProvider)
                        .put(CustomParamsViewModel.class,
                                (Provider) customParamsViewModelProvider)
                        .put(CpnViewModel.class,
                                (Provider) detailsViewModelProvider)
                        .put(SummarySettingsViewModel.class,
                                (Provider) summarySettingsViewModelProvider)
                        .build();
        // Wraps the map provider, so the ViewModel factory itself is created once. ViewModels
        // obtained through it come from the map's per-class providers.
        viewModelFactory =
                DoubleCheck.provider(
                        ViewModelFactoryProvider.create(viewModelFactoryMap));
    }

    /**
     * Sets the activity's members from shared singletons plus the ViewModel factory.
     */
    private MainActivity injectMainActivity(MainActivity instance) {
        MainActivityMembersInjector.injectAnalytics(instance, contextProvider.get());
        MainActivityMembersInjector.injectGlobalAppPreferences(instance, preferencesProvider.get());
        // Same provider as injectNavigator above. Because it is double-checked, both members
        // receive the identical AnalyticsTracker.
        MainActivityMembersInjector.injectTrackingAnalytics(instance, this.contextProvider.get());
        MainActivityMembersInjector.injectCacheManager(instance, appRepositoryProvider.get());
        MainActivityMembersInjector.injectViewModelFactory(instance, viewModelFactory.get());
        MainActivityMembersInjector.injectAppPreferences(instance, schedulersProvider.get());
        return instance;
    }

    /**
     * Base members set on every BaseFragment subclass below: navigator, ViewModel factory, router
     * and preferences. Subclass helpers repeat these four calls before adding their own members,
     * so a new base member has to be added to each of them.
     */
    private BaseFragment injectBaseFragment(BaseFragment instance) {
        SettingsFragmentMembersInjector.injectAnalytics(instance, contextProvider.get());
        SettingsFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactory.get());
        SettingsFragmentMembersInjector.injectAppPreferences(instance, schedulersProvider.get());
        SettingsFragmentMembersInjector.injectGlobalAppPreferences(instance, preferencesProvider.get());
        return instance;
    }

    /**
     * Screens of this kind get navigator, ViewModel factory and router, but no preferences through
     * this injector.
     */
    private AbstractScreenFragment injectAbstractScreenFragment(
            AbstractScreenFragment instance) {
        DashboardFragmentMembersInjector.injectAnalytics(instance, contextProvider.get());
        DashboardFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactory.get());
        DashboardFragmentMembersInjector.injectAppPreferences(instance, schedulersProvider.get());
        return instance;
    }

    private SplashFragment injectSplashFragment(SplashFragment instance) {
        SettingsFragmentMembersInjector.injectAnalytics(instance, contextProvider.get());
        SettingsFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactory.get());
        SettingsFragmentMembersInjector.injectAppPreferences(instance, schedulersProvider.get());
        SettingsFragmentMembersInjector.injectGlobalAppPreferences(instance, preferencesProvider.get());
        ViewMembersInjector.injectDataSource(instance, userRepositoryProvider.get());
        return instance;
    }

    private LoginFragment injectLoginFragment(LoginFragment instance) {
        SettingsFragmentMembersInjector.injectAnalytics(instance, contextProvider.get());
        SettingsFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactory.get());
        SettingsFragmentMembersInjector.injectAppPreferences(instance, schedulersProvider.get());
        SettingsFragmentMembersInjector.injectGlobalAppPreferences(instance, preferencesProvider.get());
        LoginFragmentMembersInjector.injectSession(instance, connectivityProvider.get());
        return instance;
    }

    /**
     * Takes the three AbstractScreenFragment members. Preferences come through its own injector
     * instead of the base one.
     */
    private ReauthDialogFragment injectReauthDialogFragment(ReauthDialogFragment instance) {
        DashboardFragmentMembersInjector.injectAnalytics(instance, contextProvider.get());
        DashboardFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactory.get());
        DashboardFragmentMembersInjector.injectAppPreferences(instance, schedulersProvider.get());
        ReauthDialogFragmentMembersInjector.injectSession(instance, preferencesProvider.get());
        ReauthDialogFragmentMembersInjector.injectSession(instance, connectivityProvider.get());
        return instance;
    }

    private MapFragment injectMapFragment(MapFragment instance) {
        SettingsFragmentMembersInjector.injectAnalytics(instance, contextProvider.get());
        SettingsFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactory.get());
        SettingsFragmentMembersInjector.injectAppPreferences(instance, schedulersProvider.get());
        SettingsFragmentMembersInjector.injectGlobalAppPreferences(instance, preferencesProvider.get());
        return instance;
    }

    private SummaryFragment injectSummaryFragment(SummaryFragment instance) {
        SettingsFragmentMembersInjector.injectAnalytics(instance, contextProvider.get());
        SettingsFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactory.get());
        SettingsFragmentMembersInjector.injectAppPreferences(instance, schedulersProvider.get());
        SettingsFragmentMembersInjector.injectGlobalAppPreferences(instance, preferencesProvider.get());
        SummaryFragmentMembersInjector.injectVehicleHelper(instance, paramsProvider.get());
        return instance;
    }

    private DashboardFragment injectDashboardFragment(DashboardFragment instance) {
        SettingsFragmentMembersInjector.injectAnalytics(instance, contextProvider.get());
        SettingsFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactory.get());
        SettingsFragmentMembersInjector.injectAppPreferences(instance, schedulersProvider.get());
        SettingsFragmentMembersInjector.injectGlobalAppPreferences(instance, preferencesProvider.get());
        return instance;
    }

    private FleetFragment injectFleetFragment(FleetFragment instance) {
        SettingsFragmentMembersInjector.injectAnalytics(instance, contextProvider.get());
        SettingsFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactory.get());
        SettingsFragmentMembersInjector.injectAppPreferences(instance, schedulersProvider.get());
        SettingsFragmentMembersInjector.injectGlobalAppPreferences(instance, preferencesProvider.get());
        return instance;
    }

    private VehicleListFragment injectVehicleListFragment(VehicleListFragment instance) {
        SettingsFragmentMembersInjector.injectAnalytics(instance, contextProvider.get());
        SettingsFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactory.get());
        SettingsFragmentMembersInjector.injectAppPreferences(instance, schedulersProvider.get());
        SettingsFragmentMembersInjector.injectGlobalAppPreferences(instance, preferencesProvider.get());
        return instance;
    }

    private VehicleDetailsFragment injectVehicleDetailsFragment(VehicleDetailsFragment instance) {
        SettingsFragmentMembersInjector.injectAnalytics(instance, contextProvider.get());
        SettingsFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactory.get());
        SettingsFragmentMembersInjector.injectAppPreferences(instance, schedulersProvider.get());
        SettingsFragmentMembersInjector.injectGlobalAppPreferences(instance, preferencesProvider.get());
        // Both the config provider and the card formatter are singletons. This fragment shares
        // them with the status and history fragments and with the adapters.
        VehicleDetailsFragmentMembersInjector.injectStateHolder(instance, settingsProvider.get());
        VehicleDetailsFragmentMembersInjector.injectDependency(instance, paramsProvider.get());
        return instance;
    }

    /**
     * Each public inject method forwards to a private helper that returns the same instance. The
     * return value is not used.
     */
    @Override
    public void inject(App app) {
        injectApp(app);
    }

    @Override
    public void inject(MainActivity mainActivity) {
        injectMainActivity(mainActivity);
    }

    @Override
    public void inject(BaseFragment baseFragment) {
        injectBaseFragment(baseFragment);
    }

    @Override
    public void inject(AbstractScreenFragment abstractRequestScreen) {
        injectAbstractScreenFragment(abstractRequestScreen);
    }

    @Override
    public void inject(SplashFragment splashFragment) {
        injectSplashFragment(splashFragment);
    }

    @Override
    public void inject(LoginFragment loginFragment) {
        injectLoginFragment(loginFragment);
    }

    @Override
    public void inject(ReauthDialogFragment reauthDialogFragment) {
        injectReauthDialogFragment(reauthDialogFragment);
    }

    @Override
    public void inject(MapFragment mapFragment) {
        injectMapFragment(mapFragment);
    }

    @Override
    public void inject(SummaryFragment summaryFragment) {
        injectSummaryFragment(summaryFragment);
    }

    @Override
    public void inject(DashboardFragment dashboardFragment) {
        injectDashboardFragment(dashboardFragment);
    }

    @Override
    public void inject(FleetFragment fleetFragment) {
        injectFleetFragment(fleetFragment);
    }

    @Override
    public void inject(VehicleListFragment vehicleListFragment) {
        injectVehicleListFragment(vehicleListFragment);
    }

    @Override
    public void inject(VehicleDetailsFragment vehicleDetailsFragment) {
        injectVehicleDetailsFragment(vehicleDetailsFragment);
    }

    private StatusFragment injectStatusFragment(StatusFragment instance) {
        SettingsFragmentMembersInjector.injectAnalytics(instance, contextProvider.get());
        SettingsFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactory.get());
        SettingsFragmentMembersInjector.injectAppPreferences(instance, schedulersProvider.get());
        SettingsFragmentMembersInjector.injectGlobalAppPreferences(instance, preferencesProvider.get());
        VehicleDetailsUiStateMembersInjector.injectStateHolder(instance, settingsProvider.get());
        VehicleDetailsUiStateMembersInjector.injectDependency(instance, paramsProvider.get());
        return instance;
    }

    @Override
    public void inject(NotificationBannerView notificationBanner) {
    }

    @Override
    public void inject(StatusFragment statusFragment) {
        injectStatusFragment(statusFragment);
    }

    private FaultsFragment injectFaultsFragment(FaultsFragment instance) {
        SettingsFragmentMembersInjector.injectAnalytics(instance, contextProvider.get());
        SettingsFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactory.get());
        SettingsFragmentMembersInjector.injectAppPreferences(instance, schedulersProvider.get());
        SettingsFragmentMembersInjector.injectGlobalAppPreferences(instance, preferencesProvider.get());
        return instance;
    }

    @Override
    public void inject(
            FaultsFragment faultsFragment) {
        injectFaultsFragment(faultsFragment);
    }

    private FaultDetailsFragment injectFaultDetailsFragment(FaultDetailsFragment instance) {
        SettingsFragmentMembersInjector.injectAnalytics(instance, contextProvider.get());
        SettingsFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactory.get());
        SettingsFragmentMembersInjector.injectAppPreferences(instance, schedulersProvider.get());
        SettingsFragmentMembersInjector.injectGlobalAppPreferences(instance, preferencesProvider.get());
        return instance;
    }

    @Override
    public void inject(FaultDetailsFragment faultDetailsFragment) {
        injectFaultDetailsFragment(faultDetailsFragment);
    }

    private CompanySelectionFragment injectCompanySelectionFragment(
            CompanySelectionFragment instance) {
        SettingsFragmentMembersInjector.injectAnalytics(instance, contextProvider.get());
        SettingsFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactory.get());
        SettingsFragmentMembersInjector.injectAppPreferences(instance, schedulersProvider.get());
        SettingsFragmentMembersInjector.injectGlobalAppPreferences(instance, preferencesProvider.get());
        return instance;
    }

    @Override
    public void inject(CompanySelectionFragment companySelectionFragment) {
        injectCompanySelectionFragment(companySelectionFragment);
    }

    private SummaryDetailFragment injectSummaryDetailFragment(SummaryDetailFragment instance) {
        SettingsFragmentMembersInjector.injectAnalytics(instance, contextProvider.get());
        SettingsFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactory.get());
        SettingsFragmentMembersInjector.injectAppPreferences(instance, schedulersProvider.get());
        SettingsFragmentMembersInjector.injectGlobalAppPreferences(instance, preferencesProvider.get());
        VehicleDetailsViewModelMembersInjector.injectDependency(instance, paramsProvider.get());
        return instance;
    }

    @Override
    public void inject(SummaryDetailFragment summaryDetailFragment) {
        injectSummaryDetailFragment(summaryDetailFragment);
    }

    private HistoryFragment injectHistoryFragment(HistoryFragment instance) {
        SettingsFragmentMembersInjector.injectAnalytics(instance, contextProvider.get());
        SettingsFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactory.get());
        SettingsFragmentMembersInjector.injectAppPreferences(instance, schedulersProvider.get());
        SettingsFragmentMembersInjector.injectGlobalAppPreferences(instance, preferencesProvider.get());
        VehicleDetailsUiStateMembersInjector.injectStateHolder(instance, settingsProvider.get());
        VehicleDetailsUiStateMembersInjector.injectDependency(instance, paramsProvider.get());
        return instance;
    }

    @Override
    public void inject(HistoryFragment historyFragment) {
        injectHistoryFragment(historyFragment);
    }

    private CpnListFragment injectCpnListFragment(CpnListFragment instance) {
        SettingsFragmentMembersInjector.injectAnalytics(instance, contextProvider.get());
        SettingsFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactory.get());
        SettingsFragmentMembersInjector.injectAppPreferences(instance, schedulersProvider.get());
        SettingsFragmentMembersInjector.injectGlobalAppPreferences(instance, preferencesProvider.get());
        return instance;
    }

    @Override
    public void inject(CpnListFragment cpnListFragment) {
        injectCpnListFragment(cpnListFragment);
    }

    /**
     * Adapters only receive the card formatter. They get no navigator or ViewModel factory.
     */
    private CpnAdapter injectCpnAdapter(CpnAdapter instance) {
        VehicleDetailsPresenterMembersInjector.injectDependency(instance, paramsProvider.get());
        return instance;
    }

    @Override
    public void inject(CpnAdapter cpnAdapter) {
        injectCpnAdapter(cpnAdapter);
    }

    private CpnDetailFragment injectCpnDetailFragment(
            CpnDetailFragment instance) {
        SettingsFragmentMembersInjector.injectAnalytics(instance, contextProvider.get());
        SettingsFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactory.get());
        SettingsFragmentMembersInjector.injectAppPreferences(instance, schedulersProvider.get());
        SettingsFragmentMembersInjector.injectGlobalAppPreferences(instance, preferencesProvider.get());
        VehicleDetailsInjector.injectStateHolder(instance, paramsProvider.get());
        return instance;
    }

    @Override
    public void inject(CpnDetailFragment cpnDetailFragment) {
        injectCpnDetailFragment(cpnDetailFragment);
    }

    private ComparisonFragment injectComparisonFragment(ComparisonFragment instance) {
        SettingsFragmentMembersInjector.injectAnalytics(instance, contextProvider.get());
        SettingsFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactory.get());
        SettingsFragmentMembersInjector.injectAppPreferences(instance, schedulersProvider.get());
        SettingsFragmentMembersInjector.injectGlobalAppPreferences(instance, preferencesProvider.get());
        return instance;
    }

    @Override
    public void inject(ComparisonFragment comparisonFragment) {
        injectComparisonFragment(comparisonFragment);
    }

    private VehicleStatusFragment injectVehicleStatusFragment(VehicleStatusFragment instance) {
        SettingsFragmentMembersInjector.injectAnalytics(instance, contextProvider.get());
        SettingsFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactory.get());
        SettingsFragmentMembersInjector.injectAppPreferences(instance, schedulersProvider.get());
        SettingsFragmentMembersInjector.injectGlobalAppPreferences(instance, preferencesProvider.get());
        return instance;
    }

    @Override
    public void inject(VehicleStatusFragment vehicleStatusFragment) {
        injectVehicleStatusFragment(vehicleStatusFragment);
    }

    private VehicleFuelFragment injectVehicleFuelFragment(VehicleFuelFragment instance) {
        SettingsFragmentMembersInjector.injectAnalytics(instance, contextProvider.get());
        SettingsFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactory.get());
        SettingsFragmentMembersInjector.injectAppPreferences(instance, schedulersProvider.get());
        SettingsFragmentMembersInjector.injectGlobalAppPreferences(instance, preferencesProvider.get());
        return instance;
    }

    @Override
    public void inject(VehicleFuelFragment vehicleFuelFragment) {
        injectVehicleFuelFragment(vehicleFuelFragment);
    }

    private ComparisonVehicleChoiceFragment injectVehicleSelectionFragment(
            ComparisonVehicleChoiceFragment instance) {
        SettingsFragmentMembersInjector.injectAnalytics(instance, contextProvider.get());
        SettingsFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactory.get());
        SettingsFragmentMembersInjector.injectAppPreferences(instance, schedulersProvider.get());
        SettingsFragmentMembersInjector.injectGlobalAppPreferences(instance, preferencesProvider.get());
        return instance;
    }

    @Override
    public void inject(ComparisonVehicleChoiceFragment comparisonVehicleChoiceFragment) {
        injectVehicleSelectionFragment(comparisonVehicleChoiceFragment);
    }

    /**
     * Receives the same AnalyticsTracker singleton as the App and the activities.
     */
    private GlobalConnectionStateMonitor
    injectConnectionStateMonitor(GlobalConnectionStateMonitor instance) {
        GlobalConnectionStateMonitorMembersInjector.injectEventBus(
                instance, this.contextProvider.get());
        return instance;
    }

    @Override
    public void inject(GlobalConnectionStateMonitor globalConnectionStateMonitor) {
        injectConnectionStateMonitor(globalConnectionStateMonitor);
    }

    private VehicleTypeAdapter injectVehicleTypeAdapter(VehicleTypeAdapter instance) {
        CustomParamsAdapterInjector.injectStateHolder(instance, paramsProvider.get());
        return instance;
    }

    @Override
    public void inject(VehicleTypeAdapter vehicleTypeAdapter) {
        injectVehicleTypeAdapter(vehicleTypeAdapter);
    }

    /**
     * Receives the formatter as state holder and the config provider as callback, both singletons.
     */
    private CustomParamsAdapter injectCustomParamsAdapter(CustomParamsAdapter instance) {
        CustomParamsInjector.injectStateHolder(instance, paramsProvider.get());
        CustomParamsInjector.injectCallback(instance, settingsProvider.get());
        return instance;
    }

    @Override
    public void inject(CustomParamsAdapter customParamsAdapter) {
        injectCustomParamsAdapter(customParamsAdapter);
    }

    private CustomParamsFragment injectCustomParamsFragment(CustomParamsFragment instance) {
        SettingsFragmentMembersInjector.injectAnalytics(instance, contextProvider.get());
        SettingsFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactory.get());
        SettingsFragmentMembersInjector.injectAppPreferences(instance, schedulersProvider.get());
        SettingsFragmentMembersInjector.injectGlobalAppPreferences(instance, preferencesProvider.get());
        CustomParamsFragmentInjector.injectStateHolder(instance, paramsProvider.get());
        return instance;
    }

    @Override
    public void inject(CustomParamsFragment customParamsFragment) {
        injectCustomParamsFragment(customParamsFragment);
    }

    private SummarySettingsFragment injectSummarySettingsFragment(SummarySettingsFragment instance) {
        SettingsFragmentMembersInjector.injectAnalytics(instance, contextProvider.get());
        SettingsFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactory.get());
        SettingsFragmentMembersInjector.injectAppPreferences(instance, schedulersProvider.get());
        SettingsFragmentMembersInjector.injectGlobalAppPreferences(instance, preferencesProvider.get());
        PresenterMembersInjector.injectPresenter(instance, paramsProvider.get());
        return instance;
    }

    @Override
    public void inject(SummarySettingsFragment summarySettingsFragment) {
        injectSummarySettingsFragment(summarySettingsFragment);
    }

    private VehicleListAdapter injectVehicleListAdapter(VehicleListAdapter instance) {
        VehicleListInjector.injectStateHolder(instance, paramsProvider.get());
        return instance;
    }

    @Override
    public void inject(VehicleListAdapter vehicleListAdapter) {
        injectVehicleListAdapter(vehicleListAdapter);
    }

}
