/*
 * Builds the app's dependency graph with Dagger's provider helpers and hands its objects to the
 * App, the main activity, fragments, adapters and the connection monitor. A Builder takes the one
 * required AppModule, and the private constructor runs initialize, which assigns every provider
 * field in dependency order. Storage, preferences, security, HTTP clients and Retrofit APIs sit
 * behind DoubleCheck singletons. Repositories and view models come from factories this component
 * does not cache. The view model providers are collected into one class-keyed map behind a single
 * MapViewModelFactory, and each public inject(...) call delegates to a private method that reads
 * providers with get() and sets the target's members through the members-injector classes.
 */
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
import com.evvolio.evo.repository.LoginRepositoryFactory;
import com.evvolio.evo.repository.PerformanceNotificationRepositoryFactory;
import com.evvolio.evo.repository.UserRepositoryFactory;
import com.evvolio.evo.repository.FaultRepository;
import com.evvolio.evo.repository.LoginRepository;
import com.evvolio.evo.repository.VehicleRepositoryFactory;
import com.evvolio.evo.repository.PerformanceNotificationRepository;
import com.evvolio.evo.repository.FaultRepositoryFactory;
import com.evvolio.evo.repository.UserRepository;
import com.evvolio.evo.repository.VehicleRepository;
import com.evvolio.evo.ui.AbstractScreenFragment;
import com.evvolio.evo.ui.BaseFragment;
import com.evvolio.evo.ui.AbstractScreenFragmentMembersInjector;
import com.evvolio.evo.ui.MainActivityViewModelFactory;
import com.evvolio.evo.ui.MainActivity;
import com.evvolio.evo.ui.MainActivityMembersInjector;
import com.evvolio.evo.ui.MainActivityViewModel;
import com.evvolio.evo.ui.BaseFragmentMembersInjector;
import com.evvolio.evo.ui.dashboard.fleet.map.FleetMarkerFactory;
import com.evvolio.evo.ui.dashboard.fleet.map.MapFragment;
import com.evvolio.evo.ui.dashboard.fleet.map.FleetMarkerFactoryFactory;
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.VehicleDetailsViewModelFactory;
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.VehicleDetailsFragment;
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.VehicleDetailsFragmentMembersInjector;
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.VehicleDetailsViewModel;
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.injection.HistoryFragment;
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.injection.StatusFragment;
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.injection.SummaryDetailFragment;
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.injection.StatusFragmentMembersInjector;
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.injection.SummaryDetailFragmentMembersInjector;
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.cpn.CpnAdapter;
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.cpn.CpnListFragment;
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.cpn.CpnViewModel;
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.cpn.CpnViewModelFactory;
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.cpn.CpnAdapterMembersInjector;
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.cpn.detail.CpnDetailFragment;
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.cpn.detail.CpnDetailFragmentMembersInjector;
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.faults.FaultsFragment;
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.faultdetails.FaultDetailsFragment;
import com.evvolio.evo.ui.dashboard.fleet.vehicleList.VehicleListAdapter;
import com.evvolio.evo.ui.dashboard.fleet.vehicleList.VehicleListViewModelFactory;
import com.evvolio.evo.ui.dashboard.fleet.vehicleList.VehicleListFragment;
import com.evvolio.evo.ui.dashboard.fleet.vehicleList.VehicleListAdapterMembersInjector;
import com.evvolio.evo.ui.dashboard.fleet.vehicleList.VehicleListViewModel;
import com.evvolio.evo.ui.dashboard.fleet.vehicleList.settings.customParams.CustomParamsAdapter;
import com.evvolio.evo.ui.dashboard.fleet.vehicleList.settings.customParams.VehicleTypeAdapterMembersInjector;
import com.evvolio.evo.ui.dashboard.fleet.vehicleList.settings.customParams.CustomParamsFragment;
import com.evvolio.evo.ui.dashboard.fleet.vehicleList.settings.customParams.CustomParamsFragmentInjector;
import com.evvolio.evo.ui.dashboard.fleet.vehicleList.settings.customParams.CustomParamsAdapterMembersInjector;
import com.evvolio.evo.ui.dashboard.fleet.vehicleList.settings.customParams.CustomParamsViewModel;
import com.evvolio.evo.ui.dashboard.fleet.vehicleList.settings.customParams.CustomParamsViewModelFactory;
import com.evvolio.evo.ui.dashboard.fleet.vehicleList.settings.customParams.VehicleTypeAdapter;
import com.evvolio.evo.ui.dashboard.DashboardFragment;
import com.evvolio.evo.ui.dashboard.WidgetOrderViewModelFactory;
import com.evvolio.evo.ui.dashboard.WidgetOrderViewModel;
import com.evvolio.evo.ui.company.CompanySelectionFragment;
import com.evvolio.evo.ui.dashboard.fleet.FleetFragment;
import com.evvolio.evo.ui.dashboard.fleet.FleetViewModelFactory;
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
import com.evvolio.evo.ui.injection.SummarySettingsViewModelFactory;
import com.evvolio.evo.ui.injection.SummarySettingsFragmentMembersInjector;
import com.evvolio.evo.ui.injection.SummarySettingsFragment;
import com.evvolio.evo.ui.injection.SummarySettingsViewModel;
import com.evvolio.evo.ui.login.LoginFragment;
import com.evvolio.evo.ui.login.LoginFragmentMembersInjector;
import com.evvolio.evo.ui.login.LoginViewModelFactory;
import com.evvolio.evo.ui.login.LoginViewModel;
import com.evvolio.evo.ui.login.ReauthDialogFragment;
import com.evvolio.evo.ui.login.ReauthDialogFragmentMembersInjector;
import com.evvolio.evo.ui.factory.SplashFragment;
import com.evvolio.evo.ui.factory.SplashViewModel;
import com.evvolio.evo.ui.factory.SplashViewModelFactory;
import com.evvolio.evo.ui.factory.SplashFragmentMembersInjector;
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
 * Implements every inject(...) declared by AppModule.AppComponent. Each override forwards its
 * argument to a private injectX method that sets members and returns the same instance, and the
 * override discards that return value. The provider fields are per component instance, so objects
 * are shared only among targets injected by the same component.
 */
public final class AppComponentImpl implements AppModule.AppComponent {

    /**
     * Sets the App's analyticsWrapper member from analyticsTrackerProvider. That provider is double-checked, so
     * the App shares its AnalyticsTracker with every other class injected with analyticsTrackerProvider.
     */
    private App injectApp(App app) {
        AppMembersInjector.injectAnalyticsWrapper(app, this.analyticsTrackerProvider.get());
        return app;
    }

    /**
     * Only newBuilder() can create one, because the constructor is private. It holds the single
     * module the component needs and checks it again at build time.
     */
    public static final class Builder {

        /**
         * Stays null until appModule(...) is called, and build() checks for that.
         */
        private AppModule appModule;

        /**
         * checkNotNull throws a NullPointerException on a null module right here instead of at
         * build time. A second call replaces the module set earlier, and returning this allows
         * chaining, as in newBuilder().appModule(m).build().
         */
        public Builder appModule(AppModule module) {
            this.appModule = Preconditions.checkNotNull(module);
            return this;
        }

        /**
         * checkBuilderRequirement throws an IllegalStateException when appModule(...) was never
         * called, so no component exists without a module. Each call creates a new
         * AppComponentImpl with its own DoubleCheck caches. For example, two build() calls on the
         * same builder give two components that do not share their DoubleCheck instances.
         */
        public AppModule.AppComponent build() {
            Preconditions.checkBuilderRequirement(appModule, AppModule.class);
            return new AppComponentImpl(appModule);
        }

        private Builder() {}

    }

    /**
     * The public way to obtain a Builder, since both the Builder constructor and the component
     * constructor are private.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Runs initialize exactly once per component. The provider fields are assigned there, not
     * where they are declared, so they are all set before any inject(...) call can reach this
     * instance.
     */
    private AppComponentImpl(AppModule appModule) {

        initialize(appModule);

    }

    /**
     * Feeds only analyticsTrackerProvider. No inject method receives the logger directly.
     */
    private Provider<AnalyticsLogger> analyticsLoggerProvider;

    /**
     * The one tracker per component. injectApp, the main activity, every fragment injector, the
     * connection monitor and the CallAdapterFactory all read it from here, so they all receive the
     * same AnalyticsTracker.
     */
    private Provider<AnalyticsTracker> analyticsTrackerProvider;

    /**
     * Injected as "global app preferences". It also feeds the KeyProvider, both OkHttpClients, the
     * user, login and vehicle repositories and the MainActivityViewModel, so all of these see one
     * GlobalPreferences instance.
     */
    private Provider<GlobalPreferences> preferencesProvider;

    /**
     * Tray AppPreferences singleton. The TokenStore, the Cleaner and the widget order, summary
     * list, fleet and summary settings view models are built with it, and most screens receive it
     * as "app preferences".
     */
    private Provider<AppPreferences> appPreferencesProvider;

    /**
     * Feeds the KeyProvider and the TokenStore, the user and vehicle repositories, and the login
     * and reauth screens, which get it directly.
     */
    private Provider<Encryption> encryptionProvider;

    /**
     * Built from Encryption and GlobalPreferences. Both databases take this provider, so they read
     * the same KeyProvider instance.
     */
    private Provider<KeyProvider> keyProviderProvider;

    /**
     * Used by the Cleaner and by the vehicle, fault and performance notification repositories.
     */
    private Provider<MainDatabase> mainDatabaseProvider;

    /**
     * Used by the Cleaner and by the user repository.
     */
    private Provider<EssentialsDatabase> essentialsDatabaseProvider;

    /**
     * Despite the field name, it holds AppExecutors. The Cleaner and all five repositories built
     * here receive it.
     */
    private Provider<AppExecutors> dispatcherProvider;

    /**
     * Besides feeding the Cleaner and both HTTP clients, it is injected directly into
     * SplashFragment as its token manager.
     */
    private Provider<TokenStore> tokenStoreProvider;

    /**
     * Takes the preferences, both databases, the executors and the TokenStore. MainActivity
     * receives it as its cache manager, and the login repository gets the same instance.
     */
    private Provider<Cleaner> cleanerProvider;

    /**
     * One Gson instance. It feeds the plain Gson converter factory and both the password and login
     * converter factories.
     */
    private Provider<Gson> gsonProvider;

    /**
     * This converter is used by the fleet API, the first-client LoginApi and the no-redirect
     * AuthEndpoints. The other two APIs use the password or login converters instead.
     */
    private Provider<GsonConverterFactory> gsonConverterFactoryProvider;

    /**
     * This client and noRedirectHttpClientProvider are two separate OkHttpClient singletons, built by
     * different module methods from the same TokenStore and GlobalPreferences. Each API provider
     * below is bound to exactly one of them, so changing a client's setup affects only the APIs
     * built on it.
     */
    private Provider<OkHttpClient> httpClientProvider;

    /**
     * Built from the shared tracker. All five Retrofit API providers in initialize receive this
     * one instance.
     */
    private Provider<CallAdapterFactory> callAdapterFactoryProvider;

    /**
     * Built on the first client with the plain Gson converter. The user, vehicle, fault and
     * performance notification repositories all read this one FleetApi.
     */
    private Provider<FleetApi> fleetApiProvider;

    /**
     * Not wrapped in DoubleCheck, so this component keeps no cached UserRepository. Each
     * consumer's factory asks the UserRepositoryFactory again.
     */
    private Provider<UserRepository> userRepositoryProvider;

    /**
     * Reached only through viewModelFactoryMap, under the MainActivityViewModel.class key.
     */
    private Provider<MainActivityViewModel> mainActivityViewModelProvider;

    /**
     * Used only by authEndpointsProvider.
     */
    private Provider<PasswordConverterFactory> passwordConverterFactoryProvider;

    /**
     * Built on the first client with the password converter. Its no-redirect twin uses the plain
     * Gson converter and the second client.
     */
    private Provider<AuthEndpoints> authEndpointsProvider;

    /**
     * Built on the first client with the plain Gson converter. Only loginRepositoryProvider reads
     * it.
     */
    private Provider<LoginApi> loginApiProvider;

    /**
     * Used only by noRedirectLoginApiProvider.
     */
    private Provider<LoginConverterFactory> loginConverterFactoryProvider;

    /**
     * Second OkHttpClient singleton. Only noRedirectLoginApiProvider and noRedirectAuthEndpointsProvider use it.
     */
    private Provider<OkHttpClient> noRedirectHttpClientProvider;

    private Provider<LoginApi> noRedirectLoginApiProvider;

    private Provider<AuthEndpoints> noRedirectAuthEndpointsProvider;

    /**
     * Not wrapped in DoubleCheck. It receives both LoginApi providers and both AuthEndpoints
     * providers, so a repository it yields can reach either client. The login and splash view
     * model factories consume it.
     */
    private Provider<LoginRepository> loginRepositoryProvider;

    /**
     * Like every view model provider here, it enters the map under its class key and is used by no
     * other field.
     */
    private Provider<LoginViewModel> loginViewModelProvider;

    /**
     * Not cached by this component. The widget order, both vehicle list, fleet, vehicle details,
     * vehicle status, fuel comparison and custom params view models all take this provider.
     */
    private Provider<VehicleRepository> vehicleRepositoryProvider;

    private Provider<WidgetOrderViewModel> widgetOrderViewModelProvider;

    private Provider<SplashViewModel> splashViewModelProvider;

    /**
     * Not cached here. The summary VehicleListViewModel and the VehicleDetailsViewModel consume
     * it.
     */
    private Provider<FaultRepository> faultRepositoryProvider;

    /**
     * Fully qualified because three different VehicleListViewModel classes are in use. The simple
     * name refers to the vehicleList package class, and each class is a separate map key.
     */
    private Provider<com.evvolio.evo.ui.summary.VehicleListViewModel> summaryVehicleListViewModelProvider;

    /**
     * VehicleConfigProvider singleton. VehicleDetailsFragment, StatusFragment, HistoryFragment and
     * CustomParamsAdapter receive it directly, under the names "uiUtils", "vehicle tab
     * configuration" and "ui helper".
     */
    private Provider<VehicleConfigProvider> vehicleConfigProvider;

    /**
     * The formatter shared by the fleet view model, the marker factory and most adapters and
     * detail screens. Members-injectors set it as "vehicleHelper".
     */
    private Provider<VehicleCardFormatter> vehicleCardFormatterProvider;

    private Provider<com.evvolio.evo.ui.dashboard.fleet.FleetViewModel> fleetViewModelProvider;

    /**
     * Not cached here. It goes into viewModelFactoryMap under FleetMarkerFactory.class, and no
     * inject method receives it directly.
     */
    private Provider<FleetMarkerFactory> fleetMarkerFactoryProvider;

    private Provider<VehicleDetailsViewModel>
            vehicleDetailsViewModelProvider;

    /**
     * The company package VehicleListViewModel, which needs only the vehicle repository.
     */
    private Provider<com.evvolio.evo.ui.company.VehicleListViewModel> companyVehicleListViewModelProvider;

    private Provider<VehicleStatusViewModel> vehicleStatusViewModelProvider;

    private Provider<FuelComparisonViewModel> fuelComparisonViewModelProvider;

    private Provider<CustomParamsViewModel>
            customParamsViewModelProvider;

    /**
     * Not cached here. Only cpnViewModelProvider consumes it.
     */
    private Provider<PerformanceNotificationRepository> performanceNotificationRepositoryProvider;

    private Provider<CpnViewModel>
            cpnViewModelProvider;

    private Provider<SummarySettingsViewModel> summarySettingsViewModelProvider;

    /**
     * Maps each view model class to the provider that makes it. It is assigned once, near the end
     * of initialize, after every provider it holds.
     */
    private Provider<
            Map<
                    Class<? extends ViewModel>,
                    Provider<ViewModel>>>
            viewModelFactoryMap;

    /**
     * Wraps the map in a single MapViewModelFactory. Every screen injector passes
     * viewModelFactory.get(), so all of them share that one instance.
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
        analyticsLoggerProvider =
                DoubleCheck.provider(ProvidedAnalyticsLoggerFactory.create(appModule));
        // Depends on analyticsLoggerProvider, so it must stay below it. Getting the tracker first
        // builds the logger if it does not exist yet.
        analyticsTrackerProvider =
                DoubleCheck.provider(
                        ProvidedAnalyticsTrackerFactory.create(
                                appModule, analyticsLoggerProvider));
        // Needs only the module, so its position among the early lines is free. It must still
        // precede keyProviderProvider and both HTTP clients, which take it.
        preferencesProvider = DoubleCheck.provider(ProvidedGlobalPreferencesFactory.create(appModule));
        appPreferencesProvider =
                DoubleCheck.provider(ProvidedAppPreferencesFactory.create(appModule));
        encryptionProvider = DoubleCheck.provider(ProvidedEncryptionFactory.create(appModule));
        // Must follow encryptionProvider and preferencesProvider. DoubleCheck means the first
        // get() on either database builds this KeyProvider, and later gets reuse it.
        keyProviderProvider =
                DoubleCheck.provider(
                        ProvidedKeyProviderFactory.create(
                                appModule,
                                encryptionProvider,
                                preferencesProvider));
        // Both database singletons are built from the same KeyProvider instance, because
        // keyProviderProvider is double-checked.
        mainDatabaseProvider =
                DoubleCheck.provider(
                        ProvidedMainDatabaseFactory.create(
                                appModule, keyProviderProvider));
        essentialsDatabaseProvider =
                DoubleCheck.provider(
                        ProvidedEssentialsDatabaseFactory.create(
                                appModule, keyProviderProvider));
        dispatcherProvider =
                DoubleCheck.provider(ProvidedAppExecutorsFactory.create(appModule));
        // Uses appPreferencesProvider and encryptionProvider, which are assigned above. The Cleaner
        // and both HTTP clients depend on this TokenStore.
        tokenStoreProvider =
                DoubleCheck.provider(
                        ProvidedTokenStoreFactory.create(
                                appModule, appPreferencesProvider, encryptionProvider));
        // Placed after both databases, the executors and the TokenStore because it takes all of
        // them. Its first get() builds any of those not yet made.
        cleanerProvider =
                DoubleCheck.provider(
                        ProvidedCleanerFactory.create(
                                appModule,
                                appPreferencesProvider,
                                mainDatabaseProvider,
                                essentialsDatabaseProvider,
                                dispatcherProvider,
                                tokenStoreProvider));
        gsonProvider = DoubleCheck.provider(ProvidedGsonFactory.create(appModule));
        gsonConverterFactoryProvider =
                DoubleCheck.provider(
                        ProvidedGsonConverterFactory.create(appModule, gsonProvider));
        // Needs the TokenStore and GlobalPreferences, both assigned above. fleetApiProvider,
        // authEndpointsProvider and loginApiProvider are built on it, so it must precede them.
        httpClientProvider =
                DoubleCheck.provider(
                        ProvidedHttpClientFactory.create(
                                appModule, tokenStoreProvider, preferencesProvider));
        // Needs analyticsTrackerProvider, which is set at the top of this method.
        callAdapterFactoryProvider =
                DoubleCheck.provider(
                        ProvidedCallAdapterFactory.create(
                                appModule, analyticsTrackerProvider));
        // The first API provider. It must follow the converter, client and call adapter providers
        // it receives.
        fleetApiProvider =
                DoubleCheck.provider(
                        ProvidedFleetApiFactory.create(
                                appModule,
                                gsonConverterFactoryProvider,
                                httpClientProvider,
                                callAdapterFactoryProvider));
        userRepositoryProvider =
                UserRepositoryFactory.create(
                        fleetApiProvider,
                        essentialsDatabaseProvider,
                        dispatcherProvider,
                        encryptionProvider,
                        preferencesProvider);
        // Takes the uncached user repository provider, so it does not share a cached repository
        // object with other consumers through this component.
        mainActivityViewModelProvider =
                MainActivityViewModelFactory.create(
                        preferencesProvider, userRepositoryProvider);
        // Combines the shared Gson with the plain converter factory, so both of those must already
        // be assigned.
        passwordConverterFactoryProvider =
                DoubleCheck.provider(
                        ProvidedPasswordConverterFactory.create(appModule, gsonProvider, gsonConverterFactoryProvider));
        authEndpointsProvider =
                DoubleCheck.provider(
                        ProvidedAuthEndpointsFactory.create(
                                appModule,
                                passwordConverterFactoryProvider,
                                httpClientProvider,
                                callAdapterFactoryProvider));
        loginApiProvider =
                DoubleCheck.provider(
                        ProvidedLoginApiFactory.create(
                                appModule,
                                gsonConverterFactoryProvider,
                                httpClientProvider,
                                callAdapterFactoryProvider));
        loginConverterFactoryProvider =
                DoubleCheck.provider(
                        ProvidedLoginConverterFactory.create(appModule, gsonProvider, gsonConverterFactoryProvider));
        noRedirectHttpClientProvider =
                DoubleCheck.provider(
                        ProvidedNoRedirectHttpClientFactory.create(
                                appModule, tokenStoreProvider, preferencesProvider));
        // This LoginApi uses the login converter and the second client. loginApiProvider,
        // also a LoginApi, uses the Gson converter and the first client. The two are separate
        // singletons.
        noRedirectLoginApiProvider =
                DoubleCheck.provider(
                        ProvidedNoRedirectLoginApiFactory.create(
                                appModule,
                                loginConverterFactoryProvider,
                                noRedirectHttpClientProvider,
                                callAdapterFactoryProvider));
        noRedirectAuthEndpointsProvider =
                DoubleCheck.provider(
                        ProvidedNoRedirectAuthEndpointsFactory.create(
                                appModule,
                                gsonConverterFactoryProvider,
                                noRedirectHttpClientProvider,
                                callAdapterFactoryProvider));
        // Takes eight providers, including both the redirect and no-redirect LoginApi and
        // AuthEndpoints. It therefore has to come after noRedirectAuthEndpointsProvider, the last
        // of them.
        loginRepositoryProvider =
                LoginRepositoryFactory.create(
                        dispatcherProvider,
                        authEndpointsProvider,
                        tokenStoreProvider,
                        loginApiProvider,
                        cleanerProvider,
                        preferencesProvider,
                        noRedirectLoginApiProvider,
                        noRedirectAuthEndpointsProvider);
        // Combines the login repository with the user repository. Both factories are uncached, so
        // this component holds no shared repository for them.
        loginViewModelProvider =
                LoginViewModelFactory.create(
                        loginRepositoryProvider, userRepositoryProvider);
        // Needs mainDatabaseProvider and fleetApiProvider among its inputs. Every vehicle-related
        // view model below depends on it, so it stays ahead of them.
        vehicleRepositoryProvider =
                VehicleRepositoryFactory.create(
                        mainDatabaseProvider,
                        preferencesProvider,
                        encryptionProvider,
                        dispatcherProvider,
                        fleetApiProvider);
        // Uses the user and vehicle repositories plus AppPreferences.
        widgetOrderViewModelProvider =
                WidgetOrderViewModelFactory.create(
                        userRepositoryProvider, vehicleRepositoryProvider, appPreferencesProvider);
        // Depends only on the login repository.
        splashViewModelProvider =
                SplashViewModelFactory.create(loginRepositoryProvider);
        // Shares the main database, executors and FleetApi with the vehicle repository.
        faultRepositoryProvider =
                FaultRepositoryFactory.create(
                        mainDatabaseProvider, dispatcherProvider, fleetApiProvider);
        // Takes the vehicle, fault and user repositories and AppPreferences, so it must follow
        // faultRepositoryProvider.
        summaryVehicleListViewModelProvider =
                com.evvolio.evo.ui.summary.VehicleListViewModelFactory.create(
                        vehicleRepositoryProvider,
                        faultRepositoryProvider,
                        userRepositoryProvider,
                        appPreferencesProvider);
        // VehicleConfigProvider singleton. vehicleCardFormatterProvider is built from it, so this line must come
        // first.
        vehicleConfigProvider =
                DoubleCheck.provider(ProvidedVehicleConfigProviderFactory.create(appModule));
        vehicleCardFormatterProvider =
                DoubleCheck.provider(
                        ProvidedVehicleCardFormatterFactory.create(appModule, vehicleConfigProvider));
        // Receives vehicleCardFormatterProvider, so it depends on the two singletons just above.
        fleetViewModelProvider =
                FleetViewModelFactory.create(
                        vehicleRepositoryProvider,
                        userRepositoryProvider,
                        appPreferencesProvider,
                        vehicleCardFormatterProvider);
        // Also needs the formatter. It is uncached here and is reached through the map.
        fleetMarkerFactoryProvider =
                FleetMarkerFactoryFactory.create(vehicleCardFormatterProvider);
        // Needs both the vehicle and fault repositories.
        vehicleDetailsViewModelProvider =
                VehicleDetailsViewModelFactory.create(vehicleRepositoryProvider, faultRepositoryProvider);
        companyVehicleListViewModelProvider =
                com.evvolio.evo.ui.company.VehicleListViewModelFactory.create(
                        vehicleRepositoryProvider);
        vehicleStatusViewModelProvider =
                VehicleStatusViewModelFactory.create(vehicleRepositoryProvider);
        fuelComparisonViewModelProvider =
                FuelComparisonViewModelFactory.create(vehicleRepositoryProvider);
        customParamsViewModelProvider =
                CustomParamsViewModelFactory.create(
                        vehicleRepositoryProvider);
        // Built from the same main database, executors and FleetApi as the fault repository, and
        // consumed only by cpnViewModelProvider.
        performanceNotificationRepositoryProvider =
                PerformanceNotificationRepositoryFactory.create(mainDatabaseProvider, dispatcherProvider, fleetApiProvider);
        cpnViewModelProvider =
                CpnViewModelFactory.create(
                        performanceNotificationRepositoryProvider);
        summarySettingsViewModelProvider =
                SummarySettingsViewModelFactory.create(appPreferencesProvider);
        // ViewModel providers keyed by their class, consumed by the ViewModel factory
        viewModelFactoryMap =
                MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(15)
                        .put(
                                MainActivityViewModel.class,
                                (Provider) mainActivityViewModelProvider
                        )
                        .put(
                                LoginViewModel.class,
                                (Provider) loginViewModelProvider
                        )
                        .put(
                                WidgetOrderViewModel.class,
                                (Provider) widgetOrderViewModelProvider
                        )
                        .put(
                                SplashViewModel.class,
                                (Provider) splashViewModelProvider)
                        .put(
                                com.evvolio.evo.ui.summary.VehicleListViewModel.class,
                                (Provider) summaryVehicleListViewModelProvider
                        )
                        .put(
                                com.evvolio.evo.ui.dashboard.fleet.FleetViewModel.class,
                                (Provider) fleetViewModelProvider
                        )
                        .put(
                                FleetMarkerFactory.class,
                                (Provider) fleetMarkerFactoryProvider)
                        .put(VehicleListViewModel.class,
                                (Provider) VehicleListViewModelFactory.getInstance())
                        .put(VehicleDetailsViewModel.class,
                                (Provider) vehicleDetailsViewModelProvider)
                        .put(com.evvolio.evo.ui.company.VehicleListViewModel.class,
                                (Provider) companyVehicleListViewModelProvider)
                        .put(VehicleStatusViewModel.class,
                                (Provider) vehicleStatusViewModelProvider)
                        .put(FuelComparisonViewModel.class,
                                (Provider) fuelComparisonViewModelProvider)
                        .put(CustomParamsViewModel.class,
                                (Provider) customParamsViewModelProvider)
                        .put(CpnViewModel.class,
                                (Provider) cpnViewModelProvider)
                        .put(SummarySettingsViewModel.class,
                                (Provider) summarySettingsViewModelProvider)
                        .build();
        // Must be the last assignment because it consumes viewModelFactoryMap, which holds all 15
        // entries put into it above. DoubleCheck keeps one MapViewModelFactory per component.
        viewModelFactory =
                DoubleCheck.provider(
                        ViewModelFactoryProvider.create(viewModelFactoryMap));
    }

    /**
     * Reads the tracker twice, for the analytics and tracking analytics members. Both calls return
     * the same AnalyticsTracker because the provider is double-checked. On the first call,
     * cleanerProvider.get() builds the AppPreferences, both databases (and through them the
     * KeyProvider, Encryption and GlobalPreferences), the executors and the TokenStore, unless
     * they already exist.
     */
    private MainActivity injectMainActivity(MainActivity instance) {
        MainActivityMembersInjector.injectAnalytics(instance, analyticsTrackerProvider.get());
        MainActivityMembersInjector.injectGlobalAppPreferences(instance, preferencesProvider.get());
        MainActivityMembersInjector.injectTrackingAnalytics(instance, this.analyticsTrackerProvider.get());
        MainActivityMembersInjector.injectCacheManager(instance, cleanerProvider.get());
        MainActivityMembersInjector.injectViewModelFactory(instance, viewModelFactory.get());
        MainActivityMembersInjector.injectAppPreferences(instance, appPreferencesProvider.get());
        return instance;
    }

    /**
     * Sets the four base members: tracker, view model factory, AppPreferences and
     * GlobalPreferences. The subclass injectors below repeat these four calls instead of calling
     * this method, so a member added here must also be added in each of them.
     */
    private BaseFragment injectBaseFragment(BaseFragment instance) {
        BaseFragmentMembersInjector.injectAnalytics(instance, analyticsTrackerProvider.get());
        BaseFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactory.get());
        BaseFragmentMembersInjector.injectAppPreferences(instance, appPreferencesProvider.get());
        BaseFragmentMembersInjector.injectGlobalAppPreferences(instance, preferencesProvider.get());
        return instance;
    }

    /**
     * Sets only three members. GlobalPreferences is left out, and ReauthDialogFragment adds it
     * through its own injector.
     */
    private AbstractScreenFragment injectAbstractScreenFragment(
            AbstractScreenFragment instance) {
        AbstractScreenFragmentMembersInjector.injectAnalytics(instance, analyticsTrackerProvider.get());
        AbstractScreenFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactory.get());
        AbstractScreenFragmentMembersInjector.injectAppPreferences(instance, appPreferencesProvider.get());
        return instance;
    }

    /**
     * The four base members plus the TokenStore, the only screen in this component that receives
     * it directly.
     */
    private SplashFragment injectSplashFragment(SplashFragment instance) {
        BaseFragmentMembersInjector.injectAnalytics(instance, analyticsTrackerProvider.get());
        BaseFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactory.get());
        BaseFragmentMembersInjector.injectAppPreferences(instance, appPreferencesProvider.get());
        BaseFragmentMembersInjector.injectGlobalAppPreferences(instance, preferencesProvider.get());
        SplashFragmentMembersInjector.injectTokenManager(instance, tokenStoreProvider.get());
        return instance;
    }

    /**
     * The base members plus Encryption. ReauthDialogFragment is the only other target that
     * receives it.
     */
    private LoginFragment injectLoginFragment(LoginFragment instance) {
        BaseFragmentMembersInjector.injectAnalytics(instance, analyticsTrackerProvider.get());
        BaseFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactory.get());
        BaseFragmentMembersInjector.injectAppPreferences(instance, appPreferencesProvider.get());
        BaseFragmentMembersInjector.injectGlobalAppPreferences(instance, preferencesProvider.get());
        LoginFragmentMembersInjector.injectEncryption(instance, encryptionProvider.get());
        return instance;
    }

    /**
     * Uses the abstract-screen injector for three members, then its own injector for
     * GlobalPreferences and Encryption.
     */
    private ReauthDialogFragment injectReauthDialogFragment(ReauthDialogFragment instance) {
        AbstractScreenFragmentMembersInjector.injectAnalytics(instance, analyticsTrackerProvider.get());
        AbstractScreenFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactory.get());
        AbstractScreenFragmentMembersInjector.injectAppPreferences(instance, appPreferencesProvider.get());
        ReauthDialogFragmentMembersInjector.injectGlobalAppPreferences(instance, preferencesProvider.get());
        ReauthDialogFragmentMembersInjector.injectEncryption(instance, encryptionProvider.get());
        return instance;
    }

    /**
     * Only the four base members. The map screen gets any other dependencies through view models
     * from the shared factory.
     */
    private MapFragment injectMapFragment(MapFragment instance) {
        BaseFragmentMembersInjector.injectAnalytics(instance, analyticsTrackerProvider.get());
        BaseFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactory.get());
        BaseFragmentMembersInjector.injectAppPreferences(instance, appPreferencesProvider.get());
        BaseFragmentMembersInjector.injectGlobalAppPreferences(instance, preferencesProvider.get());
        return instance;
    }

    /**
     * The base members plus the shared VehicleCardFormatter as its vehicle helper.
     */
    private SummaryFragment injectSummaryFragment(SummaryFragment instance) {
        BaseFragmentMembersInjector.injectAnalytics(instance, analyticsTrackerProvider.get());
        BaseFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactory.get());
        BaseFragmentMembersInjector.injectAppPreferences(instance, appPreferencesProvider.get());
        BaseFragmentMembersInjector.injectGlobalAppPreferences(instance, preferencesProvider.get());
        SummaryFragmentMembersInjector.injectVehicleHelper(instance, vehicleCardFormatterProvider.get());
        return instance;
    }

    /**
     * The same four base members, with no extras.
     */
    private DashboardFragment injectDashboardFragment(DashboardFragment instance) {
        BaseFragmentMembersInjector.injectAnalytics(instance, analyticsTrackerProvider.get());
        BaseFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactory.get());
        BaseFragmentMembersInjector.injectAppPreferences(instance, appPreferencesProvider.get());
        BaseFragmentMembersInjector.injectGlobalAppPreferences(instance, preferencesProvider.get());
        return instance;
    }

    private FleetFragment injectFleetFragment(FleetFragment instance) {
        BaseFragmentMembersInjector.injectAnalytics(instance, analyticsTrackerProvider.get());
        BaseFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactory.get());
        BaseFragmentMembersInjector.injectAppPreferences(instance, appPreferencesProvider.get());
        BaseFragmentMembersInjector.injectGlobalAppPreferences(instance, preferencesProvider.get());
        return instance;
    }

    private VehicleListFragment injectVehicleListFragment(VehicleListFragment instance) {
        BaseFragmentMembersInjector.injectAnalytics(instance, analyticsTrackerProvider.get());
        BaseFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactory.get());
        BaseFragmentMembersInjector.injectAppPreferences(instance, appPreferencesProvider.get());
        BaseFragmentMembersInjector.injectGlobalAppPreferences(instance, preferencesProvider.get());
        return instance;
    }

    /**
     * The base members plus both vehicle singletons: the config provider as "uiUtils" and the
     * formatter as the vehicle helper.
     */
    private VehicleDetailsFragment injectVehicleDetailsFragment(VehicleDetailsFragment instance) {
        BaseFragmentMembersInjector.injectAnalytics(instance, analyticsTrackerProvider.get());
        BaseFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactory.get());
        BaseFragmentMembersInjector.injectAppPreferences(instance, appPreferencesProvider.get());
        BaseFragmentMembersInjector.injectGlobalAppPreferences(instance, preferencesProvider.get());
        VehicleDetailsFragmentMembersInjector.injectUiUtils(instance, vehicleConfigProvider.get());
        VehicleDetailsFragmentMembersInjector.injectVehicleHelper(instance, vehicleCardFormatterProvider.get());
        return instance;
    }

    /**
     * The App entry point. It only sets the analytics wrapper through injectApp.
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

    /**
     * The base members plus the config provider as tab configuration and the formatter as vehicle
     * helper.
     */
    private StatusFragment injectStatusFragment(StatusFragment instance) {
        BaseFragmentMembersInjector.injectAnalytics(instance, analyticsTrackerProvider.get());
        BaseFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactory.get());
        BaseFragmentMembersInjector.injectAppPreferences(instance, appPreferencesProvider.get());
        BaseFragmentMembersInjector.injectGlobalAppPreferences(instance, preferencesProvider.get());
        StatusFragmentMembersInjector.injectVehicleTabConfiguration(instance, vehicleConfigProvider.get());
        StatusFragmentMembersInjector.injectVehicleHelper(instance, vehicleCardFormatterProvider.get());
        return instance;
    }

    /**
     * Sets nothing. The banner passed in is left unchanged.
     */
    @Override
    public void inject(NotificationBannerView notificationBanner) {
    }

    @Override
    public void inject(StatusFragment statusFragment) {
        injectStatusFragment(statusFragment);
    }

    /**
     * Only the four base members.
     */
    private FaultsFragment injectFaultsFragment(FaultsFragment instance) {
        BaseFragmentMembersInjector.injectAnalytics(instance, analyticsTrackerProvider.get());
        BaseFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactory.get());
        BaseFragmentMembersInjector.injectAppPreferences(instance, appPreferencesProvider.get());
        BaseFragmentMembersInjector.injectGlobalAppPreferences(instance, preferencesProvider.get());
        return instance;
    }

    @Override
    public void inject(
            FaultsFragment faultsFragment) {
        injectFaultsFragment(faultsFragment);
    }

    /**
     * Only the four base members.
     */
    private FaultDetailsFragment injectFaultDetailsFragment(FaultDetailsFragment instance) {
        BaseFragmentMembersInjector.injectAnalytics(instance, analyticsTrackerProvider.get());
        BaseFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactory.get());
        BaseFragmentMembersInjector.injectAppPreferences(instance, appPreferencesProvider.get());
        BaseFragmentMembersInjector.injectGlobalAppPreferences(instance, preferencesProvider.get());
        return instance;
    }

    @Override
    public void inject(FaultDetailsFragment faultDetailsFragment) {
        injectFaultDetailsFragment(faultDetailsFragment);
    }

    /**
     * Only the four base members. Its list data comes through the shared view model factory.
     */
    private CompanySelectionFragment injectCompanySelectionFragment(
            CompanySelectionFragment instance) {
        BaseFragmentMembersInjector.injectAnalytics(instance, analyticsTrackerProvider.get());
        BaseFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactory.get());
        BaseFragmentMembersInjector.injectAppPreferences(instance, appPreferencesProvider.get());
        BaseFragmentMembersInjector.injectGlobalAppPreferences(instance, preferencesProvider.get());
        return instance;
    }

    @Override
    public void inject(CompanySelectionFragment companySelectionFragment) {
        injectCompanySelectionFragment(companySelectionFragment);
    }

    /**
     * The base members plus the formatter as vehicle helper.
     */
    private SummaryDetailFragment injectSummaryDetailFragment(SummaryDetailFragment instance) {
        BaseFragmentMembersInjector.injectAnalytics(instance, analyticsTrackerProvider.get());
        BaseFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactory.get());
        BaseFragmentMembersInjector.injectAppPreferences(instance, appPreferencesProvider.get());
        BaseFragmentMembersInjector.injectGlobalAppPreferences(instance, preferencesProvider.get());
        SummaryDetailFragmentMembersInjector.injectVehicleHelper(instance, vehicleCardFormatterProvider.get());
        return instance;
    }

    @Override
    public void inject(SummaryDetailFragment summaryDetailFragment) {
        injectSummaryDetailFragment(summaryDetailFragment);
    }

    /**
     * Uses StatusFragmentMembersInjector for its two extra members, so it gets the same config and
     * formatter instances as StatusFragment.
     */
    private HistoryFragment injectHistoryFragment(HistoryFragment instance) {
        BaseFragmentMembersInjector.injectAnalytics(instance, analyticsTrackerProvider.get());
        BaseFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactory.get());
        BaseFragmentMembersInjector.injectAppPreferences(instance, appPreferencesProvider.get());
        BaseFragmentMembersInjector.injectGlobalAppPreferences(instance, preferencesProvider.get());
        StatusFragmentMembersInjector.injectVehicleTabConfiguration(instance, vehicleConfigProvider.get());
        StatusFragmentMembersInjector.injectVehicleHelper(instance, vehicleCardFormatterProvider.get());
        return instance;
    }

    @Override
    public void inject(HistoryFragment historyFragment) {
        injectHistoryFragment(historyFragment);
    }

    /**
     * Only the four base members. CpnViewModel is reached through the map.
     */
    private CpnListFragment injectCpnListFragment(CpnListFragment instance) {
        BaseFragmentMembersInjector.injectAnalytics(instance, analyticsTrackerProvider.get());
        BaseFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactory.get());
        BaseFragmentMembersInjector.injectAppPreferences(instance, appPreferencesProvider.get());
        BaseFragmentMembersInjector.injectGlobalAppPreferences(instance, preferencesProvider.get());
        return instance;
    }

    @Override
    public void inject(CpnListFragment cpnListFragment) {
        injectCpnListFragment(cpnListFragment);
    }

    /**
     * An adapter, not a screen, so it skips the base members and receives only the formatter.
     */
    private CpnAdapter injectCpnAdapter(CpnAdapter instance) {
        CpnAdapterMembersInjector.injectVehicleHelper(instance, vehicleCardFormatterProvider.get());
        return instance;
    }

    @Override
    public void inject(CpnAdapter cpnAdapter) {
        injectCpnAdapter(cpnAdapter);
    }

    /**
     * The base members plus the formatter as vehicle helper.
     */
    private CpnDetailFragment injectCpnDetailFragment(
            CpnDetailFragment instance) {
        BaseFragmentMembersInjector.injectAnalytics(instance, analyticsTrackerProvider.get());
        BaseFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactory.get());
        BaseFragmentMembersInjector.injectAppPreferences(instance, appPreferencesProvider.get());
        BaseFragmentMembersInjector.injectGlobalAppPreferences(instance, preferencesProvider.get());
        CpnDetailFragmentMembersInjector.injectVehicleHelper(instance, vehicleCardFormatterProvider.get());
        return instance;
    }

    @Override
    public void inject(CpnDetailFragment cpnDetailFragment) {
        injectCpnDetailFragment(cpnDetailFragment);
    }

    /**
     * Only the four base members.
     */
    private ComparisonFragment injectComparisonFragment(ComparisonFragment instance) {
        BaseFragmentMembersInjector.injectAnalytics(instance, analyticsTrackerProvider.get());
        BaseFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactory.get());
        BaseFragmentMembersInjector.injectAppPreferences(instance, appPreferencesProvider.get());
        BaseFragmentMembersInjector.injectGlobalAppPreferences(instance, preferencesProvider.get());
        return instance;
    }

    @Override
    public void inject(ComparisonFragment comparisonFragment) {
        injectComparisonFragment(comparisonFragment);
    }

    private VehicleStatusFragment injectVehicleStatusFragment(VehicleStatusFragment instance) {
        BaseFragmentMembersInjector.injectAnalytics(instance, analyticsTrackerProvider.get());
        BaseFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactory.get());
        BaseFragmentMembersInjector.injectAppPreferences(instance, appPreferencesProvider.get());
        BaseFragmentMembersInjector.injectGlobalAppPreferences(instance, preferencesProvider.get());
        return instance;
    }

    @Override
    public void inject(VehicleStatusFragment vehicleStatusFragment) {
        injectVehicleStatusFragment(vehicleStatusFragment);
    }

    /**
     * Only the four base members.
     */
    private VehicleFuelFragment injectVehicleFuelFragment(VehicleFuelFragment instance) {
        BaseFragmentMembersInjector.injectAnalytics(instance, analyticsTrackerProvider.get());
        BaseFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactory.get());
        BaseFragmentMembersInjector.injectAppPreferences(instance, appPreferencesProvider.get());
        BaseFragmentMembersInjector.injectGlobalAppPreferences(instance, preferencesProvider.get());
        return instance;
    }

    @Override
    public void inject(VehicleFuelFragment vehicleFuelFragment) {
        injectVehicleFuelFragment(vehicleFuelFragment);
    }

    /**
     * The method name differs from the class it injects. inject(ComparisonVehicleChoiceFragment)
     * is its only caller.
     */
    private ComparisonVehicleChoiceFragment injectVehicleSelectionFragment(
            ComparisonVehicleChoiceFragment instance) {
        BaseFragmentMembersInjector.injectAnalytics(instance, analyticsTrackerProvider.get());
        BaseFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactory.get());
        BaseFragmentMembersInjector.injectAppPreferences(instance, appPreferencesProvider.get());
        BaseFragmentMembersInjector.injectGlobalAppPreferences(instance, preferencesProvider.get());
        return instance;
    }

    @Override
    public void inject(ComparisonVehicleChoiceFragment comparisonVehicleChoiceFragment) {
        injectVehicleSelectionFragment(comparisonVehicleChoiceFragment);
    }

    /**
     * Sets only the analytics wrapper, using the same tracker that App and the screens receive.
     */
    private GlobalConnectionStateMonitor
    injectConnectionStateMonitor(GlobalConnectionStateMonitor instance) {
        GlobalConnectionStateMonitorMembersInjector.injectAnalyticsWrapper(
                instance, this.analyticsTrackerProvider.get());
        return instance;
    }

    @Override
    public void inject(GlobalConnectionStateMonitor globalConnectionStateMonitor) {
        injectConnectionStateMonitor(globalConnectionStateMonitor);
    }

    /**
     * Only the formatter, through VehicleTypeAdapterMembersInjector.
     */
    private VehicleTypeAdapter injectVehicleTypeAdapter(VehicleTypeAdapter instance) {
        VehicleTypeAdapterMembersInjector.injectVehicleHelper(instance, vehicleCardFormatterProvider.get());
        return instance;
    }

    @Override
    public void inject(VehicleTypeAdapter vehicleTypeAdapter) {
        injectVehicleTypeAdapter(vehicleTypeAdapter);
    }

    /**
     * The formatter as vehicle helper and the config provider as ui helper, both singletons.
     */
    private CustomParamsAdapter injectCustomParamsAdapter(CustomParamsAdapter instance) {
        CustomParamsAdapterMembersInjector.injectVehicleHelper(instance, vehicleCardFormatterProvider.get());
        CustomParamsAdapterMembersInjector.injectUiHelper(instance, vehicleConfigProvider.get());
        return instance;
    }

    @Override
    public void inject(CustomParamsAdapter customParamsAdapter) {
        injectCustomParamsAdapter(customParamsAdapter);
    }

    /**
     * The base members plus the formatter, set through CustomParamsFragmentInjector.
     */
    private CustomParamsFragment injectCustomParamsFragment(CustomParamsFragment instance) {
        BaseFragmentMembersInjector.injectAnalytics(instance, analyticsTrackerProvider.get());
        BaseFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactory.get());
        BaseFragmentMembersInjector.injectAppPreferences(instance, appPreferencesProvider.get());
        BaseFragmentMembersInjector.injectGlobalAppPreferences(instance, preferencesProvider.get());
        CustomParamsFragmentInjector.injectVehicleHelper(instance, vehicleCardFormatterProvider.get());
        return instance;
    }

    @Override
    public void inject(CustomParamsFragment customParamsFragment) {
        injectCustomParamsFragment(customParamsFragment);
    }

    /**
     * The base members plus the formatter. Its view model is built from AppPreferences only.
     */
    private SummarySettingsFragment injectSummarySettingsFragment(SummarySettingsFragment instance) {
        BaseFragmentMembersInjector.injectAnalytics(instance, analyticsTrackerProvider.get());
        BaseFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactory.get());
        BaseFragmentMembersInjector.injectAppPreferences(instance, appPreferencesProvider.get());
        BaseFragmentMembersInjector.injectGlobalAppPreferences(instance, preferencesProvider.get());
        SummarySettingsFragmentMembersInjector.injectVehicleHelper(instance, vehicleCardFormatterProvider.get());
        return instance;
    }

    @Override
    public void inject(SummarySettingsFragment summarySettingsFragment) {
        injectSummarySettingsFragment(summarySettingsFragment);
    }

    /**
     * Only the formatter, as vehicle helper.
     */
    private VehicleListAdapter injectVehicleListAdapter(VehicleListAdapter instance) {
        VehicleListAdapterMembersInjector.injectVehicleHelper(instance, vehicleCardFormatterProvider.get());
        return instance;
    }

    @Override
    public void inject(VehicleListAdapter vehicleListAdapter) {
        injectVehicleListAdapter(vehicleListAdapter);
    }

}
