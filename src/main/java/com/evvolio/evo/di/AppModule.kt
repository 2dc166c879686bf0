/*
 * Supplies the app's Dagger bindings: executors, Gson and converter factories, two OkHttp clients,
 * Retrofit services for the portal, identity and fleet hosts, analytics, encrypted Room databases,
 * preferences, encryption and the token store. The unqualified OkHttpClient adds a
 * ConnectionInterceptor. The @Named("noRedirect") client skips it and does not follow redirects.
 * Each client gets its own TokenRefreshInterceptor, and that interceptor is handed an
 * AuthEndpoints built on the same client. Database passphrases come from Encryption through
 * KeyProvider, and the logout Cleaner takes both databases and the TokenStore. Every binding is
 * @Singleton, so each is built once on first request and then shared.
 */
package com.evvolio.evo.di

import android.text.SpannableStringBuilder
import androidx.room.Room
import com.evvolio.evo.App
import com.evvolio.evo.app.AppExecutors
import com.evvolio.evo.app.DefaultAppExecutors
import com.evvolio.evo.app.analytics.AnalyticsLogger
import com.evvolio.evo.app.analytics.AnalyticsTracker
import com.evvolio.evo.app.analytics.FirebaseAnalyticsLogger
import com.evvolio.evo.logout.Cleaner
import com.evvolio.evo.logout.GlobalPreferences
import com.evvolio.evo.logout.LogoutCleaner
import com.evvolio.evo.security.DatabaseKeyProvider
import com.evvolio.evo.security.Encryption
import com.evvolio.evo.security.KeyProvider
import com.evvolio.evo.security.KeystoreEncryption
import com.evvolio.evo.security.TokenManager
import com.evvolio.evo.security.TokenStore
import com.evvolio.evo.data.database.EssentialsDatabase
import com.evvolio.evo.data.database.MainDatabase
import com.evvolio.evo.api.AuthEndpoints
import com.evvolio.evo.api.FleetApi
import com.evvolio.evo.api.LoginApi
import com.evvolio.evo.ui.AbstractScreenFragment
import com.evvolio.evo.ui.BaseFragment
import com.evvolio.evo.ui.MainActivity
import com.evvolio.evo.ui.company.CompanySelectionFragment
import com.evvolio.evo.ui.dashboard.DashboardFragment
import com.evvolio.evo.ui.dashboard.fleet.FleetFragment
import com.evvolio.evo.ui.comparison.ComparisonFragment
import com.evvolio.evo.ui.comparison.VehicleFuelFragment
import com.evvolio.evo.ui.comparison.ComparisonVehicleChoiceFragment
import com.evvolio.evo.ui.comparison.VehicleStatusFragment
import com.evvolio.evo.ui.summary.SummaryFragment
import com.evvolio.evo.ui.factory.SplashFragment
import com.evvolio.evo.ui.dashboard.fleet.map.MapFragment
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.VehicleDetailsFragment
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.injection.HistoryFragment
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.injection.StatusFragment
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.injection.SummaryDetailFragment
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.cpn.CpnAdapter
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.cpn.CpnListFragment
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.cpn.detail.CpnDetailFragment
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.faults.FaultsFragment
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.faultdetails.FaultDetailsFragment
import com.evvolio.evo.ui.dashboard.fleet.vehicleList.VehicleListAdapter
import com.evvolio.evo.ui.dashboard.fleet.vehicleList.VehicleListFragment
import com.evvolio.evo.ui.dashboard.fleet.vehicleList.settings.customParams.CustomParamsAdapter
import com.evvolio.evo.ui.dashboard.fleet.vehicleList.settings.customParams.CustomParamsFragment
import com.evvolio.evo.ui.dashboard.fleet.vehicleList.settings.customParams.VehicleTypeAdapter
import com.evvolio.evo.ui.login.LoginFragment
import com.evvolio.evo.ui.login.ReauthDialogFragment
import com.evvolio.evo.ui.injection.SummarySettingsFragment
import com.evvolio.evo.ui.views.NotificationBannerView
import com.evvolio.evo.util.network.CallAdapterFactory
import com.evvolio.evo.util.network.ConnectionInterceptor
import com.evvolio.evo.util.network.GlobalConnectionStateMonitor
import com.evvolio.evo.util.network.HeaderInterceptor
import com.evvolio.evo.util.network.TokenRefreshInterceptor
import com.evvolio.evo.util.network.login.LoginConverterFactory
import com.evvolio.evo.util.network.masking.PasswordConverterFactory
import com.evvolio.evo.util.ui.VehicleCardFormatter
import com.evvolio.evo.util.ui.VehicleConfigProvider
import com.evvolio.evo.util.ui.VehicleTabConfigurationImpl
import com.commonsware.cwac.saferoom.SafeHelperFactory
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import dagger.Module
import dagger.Provides
import dagger.Subcomponent
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit
import javax.inject.Named
import javax.inject.Singleton

/**
 * Holds the App so that the providers needing a Context can use it: analytics, Room, preferences,
 * encryption and the card formatter.
 */
@Module
class AppModule(private val app: App) {

    @Singleton
    @Provides
    fun provideAppExecutors(): AppExecutors {
        return DefaultAppExecutors()
    }

    @Singleton
    @Provides
    fun provideVehicleTabConfiguration(): VehicleConfigProvider {
        return VehicleTabConfigurationImpl()
    }

    /**
     * A default GsonBuilder with no adapters or policies. The plain GsonConverterFactory and both
     * custom converter factories share this one instance.
     */
    @Singleton
    @Provides
    fun provideGson(): Gson {
        return GsonBuilder()
            .create()
    }

    @Singleton
    @Provides
    fun provideGsonConverterFactory(gson: Gson): GsonConverterFactory {
        return GsonConverterFactory.create(gson)
    }

    /**
     * Only the unqualified AuthEndpoints uses this factory; the noRedirect AuthEndpoints uses the
     * plain GsonConverterFactory.
     */
    @Singleton
    @Provides
    fun providePasswordConverterFactory(
        gson: Gson,
        gsonConverterFactory: GsonConverterFactory
    ): PasswordConverterFactory {
        return PasswordConverterFactory(gson, gsonConverterFactory)
    }

    /**
     * Only the noRedirect LoginApi uses this factory; the unqualified LoginApi uses the plain
     * GsonConverterFactory.
     */
    @Singleton
    @Provides
    fun provideLoginConverterFactory(
        gson: Gson,
        gsonConverterFactory: GsonConverterFactory
    ): LoginConverterFactory {
        return LoginConverterFactory(gson, gsonConverterFactory)
    }

    /**
     * This is the client for flows that must see redirects themselves. With
     * followRedirects(false), a 3xx comes back as the response instead of being followed. Unlike
     * the unqualified client, it has no ConnectionInterceptor.
     */
    @Singleton
    @Provides
    @Named("noRedirect")
    fun provideHttpClient(
        tokenManager: TokenStore,
        globalPreferences: GlobalPreferences
    ): OkHttpClient {
        // Level NONE keeps the interceptor in the chain but makes it log nothing. Raising the
        // level here turns on logging for every request on this client.
        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.NONE
        // Application interceptors run in the order they are added. The token refresh step sees
        // each request first, HeaderInterceptor sees it next, and logging sees it last, after the
        // headers are in place. Reordering them changes what each one sees.
        return OkHttpClient.Builder()
            .connectTimeout(API_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(API_TIMEOUT, TimeUnit.SECONDS)
            .addInterceptor(TokenRefreshInterceptor(tokenManager, globalPreferences))
            .addInterceptor(HeaderInterceptor())
            .addInterceptor(logging)
            .followRedirects(false)
            .build()
    }

    /**
     * This is the only call adapter factory added to any of the five Retrofit services. Every
     * return type other than a plain Call, such as LiveData<ApiResponse<...>>, must therefore be
     * adapted by it.
     */
    @Singleton
    @Provides
    fun provideLiveDataCallAdapterFactory(analyticsTracker: AnalyticsTracker): CallAdapterFactory {
        return CallAdapterFactory(analyticsTracker)
    }

    /**
     * Unqualified LoginApi: portal base URL, plain Gson conversion, and the unqualified client,
     * which follows redirects as OkHttp does by default.
     */
    @Singleton
    @Provides
    fun providePortalEndpoints(
        gsonConverterFactory: GsonConverterFactory,
        okHttpClient: OkHttpClient,
        callAdapterFactory: CallAdapterFactory
    ): LoginApi {
        return Retrofit.Builder()
            .baseUrl(com.evvolio.evo.AppConfig.PORTAL_URL)
            .addConverterFactory(gsonConverterFactory)
            .addCallAdapterFactory(callAdapterFactory)
            .client(okHttpClient)
            .build()
            .create(LoginApi::class.java)
    }

    @Singleton
    @Provides
    @Named("noRedirect")
    fun providePortalEndpointsFromCustomConverter(
        gsonConverterFactory: LoginConverterFactory,
        @Named("noRedirect") okHttpClient: OkHttpClient,
        callAdapterFactory: CallAdapterFactory
    ): LoginApi {
        return Retrofit.Builder()
            .baseUrl(com.evvolio.evo.AppConfig.PORTAL_URL)
            .addConverterFactory(gsonConverterFactory)
            .addCallAdapterFactory(callAdapterFactory)
            .client(okHttpClient)
            .build()
            .create(LoginApi::class.java)
    }

    /**
     * Unqualified AuthEndpoints on the identity host, using PasswordConverterFactory and the
     * unqualified client.
     */
    @Singleton
    @Provides
    fun provideIdentityEndpointsFromCustomConverter(
        gsonConverterFactory: PasswordConverterFactory,
        client: OkHttpClient,
        callAdapterFactory: CallAdapterFactory
    ): AuthEndpoints {
        // The service is built before the interceptor loop because it has to exist before it can
        // be handed over. The interceptor's loginEndpoints stays unset until Dagger first runs
        // this provider, which happens only when something requests this binding.
        val authEndpoints = Retrofit.Builder()
            .baseUrl(com.evvolio.evo.AppConfig.IDENTITY_URL)
            .addConverterFactory(gsonConverterFactory)
            .addCallAdapterFactory(callAdapterFactory)
            .client(client)
            .build()
            .create(AuthEndpoints::class.java)
        // Lets the token refresh interceptor call the login endpoints
        client.interceptors().forEach {
            // The type check picks the TokenRefreshInterceptor out of the client's application
            // interceptors. This client holds exactly one, the one created in
            // provideInstrumentedHttpClient.
            if (it is TokenRefreshInterceptor) {
                it.loginEndpoints = authEndpoints
            }
        }
        return authEndpoints
    }
    /**
     * This unqualified client serves FleetApi and the unqualified LoginApi and AuthEndpoints. It
     * places ConnectionInterceptor between HeaderInterceptor and logging and keeps OkHttp's
     * default of following redirects. Its TokenRefreshInterceptor is a separate object from the
     * noRedirect client's, so each interceptor receives its own AuthEndpoints.
     */
    @Singleton
    @Provides
    fun provideInstrumentedHttpClient(
        tokenStore: TokenStore,
        globalPreferences: GlobalPreferences
    ): OkHttpClient {
        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.NONE
        return OkHttpClient.Builder()
            .connectTimeout(API_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(API_TIMEOUT, TimeUnit.SECONDS)
            .addInterceptor(TokenRefreshInterceptor(tokenStore, globalPreferences))
            .addInterceptor(HeaderInterceptor())
            .addInterceptor(ConnectionInterceptor())
            .addInterceptor(logging)
            .build()
    }

    /**
     * noRedirect AuthEndpoints: plain Gson conversion on the client that returns 3xx responses
     * unfollowed. It is wired into that client's TokenRefreshInterceptor the same way as the
     * unqualified binding.
     */
    @Singleton
    @Provides
    @Named("noRedirect")
    fun provideIdentityEndpoints(
        gsonConverterFactory: GsonConverterFactory,
        @Named("noRedirect") client: OkHttpClient,
        callAdapterFactory: CallAdapterFactory
    ): AuthEndpoints {
        val authEndpoints = Retrofit.Builder()
            .baseUrl(com.evvolio.evo.AppConfig.IDENTITY_URL)
            .addConverterFactory(gsonConverterFactory)
            .addCallAdapterFactory(callAdapterFactory)
            .client(client)
            .build()
            .create(AuthEndpoints::class.java)
        // Lets the token refresh interceptor call the login endpoints
        client.interceptors().forEach {
            if (it is TokenRefreshInterceptor) {
                it.loginEndpoints = authEndpoints
            }
        }
        return authEndpoints
    }

    /**
     * FleetApi shares the unqualified client, so its requests pass through the
     * TokenRefreshInterceptor whose loginEndpoints is set by
     * provideIdentityEndpointsFromCustomConverter.
     */
    @Singleton
    @Provides
    fun provideApiEndpoints(
        gsonConverterFactory: GsonConverterFactory,
        client: OkHttpClient,
        callAdapterFactory: CallAdapterFactory
    ): FleetApi {
        return Retrofit.Builder()
            .baseUrl(com.evvolio.evo.AppConfig.API_URL)
            .addConverterFactory(gsonConverterFactory)
            .addCallAdapterFactory(callAdapterFactory)
            .client(client)
            .build()
            .create(FleetApi::class.java)
    }

    /**
     * The call adapter factory depends on AnalyticsTracker, which wraps this logger. Building any
     * Retrofit service therefore also creates this FirebaseAnalyticsLogger.
     */
    @Singleton
    @Provides
    fun provideAnalyticsManager(): AnalyticsLogger {
        return FirebaseAnalyticsLogger(app)
    }

    @Singleton
    @Provides
    fun provideAnalyticsWrapper(analyticsManager: AnalyticsLogger): AnalyticsTracker {
        return AnalyticsTracker(analyticsManager)
    }

    @Singleton
    @Provides
    fun provideEssentialsDatabase(encryption: KeyProvider): EssentialsDatabase {
        val builder = Room.databaseBuilder(
            app,
            EssentialsDatabase::class.java,
            "essentials_database"
        )
        // If no migration covers a version change, Room drops and recreates the tables, so this
        // database's data is lost instead of the open failing.
        builder.fallbackToDestructiveMigration()
        // The passphrase comes from KeyProvider.getKey() and is wrapped in a
        // SpannableStringBuilder because SafeHelperFactory.fromUser takes an Editable. getKey runs
        // when this binding is first provided, and it must yield the same key on later launches
        // for the existing encrypted file to open.
        builder.openHelperFactory(SafeHelperFactory.fromUser(SpannableStringBuilder(encryption.getKey())))
        return builder.build()
    }

    @Singleton
    @Provides
    fun provideMainDatabase(encryption: KeyProvider): MainDatabase {
        val builder = Room.databaseBuilder(
            app,
            MainDatabase::class.java,
            "main_database"
        )
        builder.fallbackToDestructiveMigration()
        // The passphrase comes from the same singleton KeyProvider as the essentials database.
        builder.openHelperFactory(SafeHelperFactory.fromUser(SpannableStringBuilder(encryption.getKey())))
        return builder.build()
    }

    /**
     * One Tray AppPreferences instance is handed to both TokenManager and LogoutCleaner.
     */
    @Singleton
    @Provides
    fun provideAppPreferences(): net.grandcentrix.tray.AppPreferences {
        return net.grandcentrix.tray.AppPreferences(app)
    }

    @Singleton
    @Provides
    fun provideGlobalAppPreferences(): GlobalPreferences {
        return GlobalPreferences(app)
    }

    @Singleton
    @Provides
    fun provideEncryption(): Encryption {
        // The token store and the database key provider both take this one Encryption singleton.
        return KeystoreEncryption(app)
    }

    @Singleton
    @Provides
    fun provideDatabaseKeyManager(
        encryption: Encryption,
        globalPreferences: GlobalPreferences
    ): KeyProvider {
        // Both databases take their passphrase from this provider, which combines Encryption with
        // GlobalPreferences.
        return DatabaseKeyProvider(encryption, globalPreferences)
    }

    @Singleton
    @Provides
    fun provideCleaner(
        appPreferences: net.grandcentrix.tray.AppPreferences,
        mainDatabase: MainDatabase,
        essentialsDatabase: EssentialsDatabase,
        appExecutors: AppExecutors,
        tokenStore: TokenStore
    ): Cleaner {
        // Providing the Cleaner first provides both databases, so getKey() runs for each unless
        // they already exist. It also pulls in the executors and the token store.
        return LogoutCleaner(
            appPreferences,
            mainDatabase,
            essentialsDatabase,
            appExecutors,
            tokenStore
        )
    }

    @Singleton
    @Provides
    fun provideVehicleCardFormatter(tabConfiguration: VehicleConfigProvider): VehicleCardFormatter {
        // The formatter receives the App context and the singleton VehicleConfigProvider.
        return VehicleCardFormatter(
            app,
            tabConfiguration
        )
    }

    @Singleton
    @Provides
    fun provideTokenManager(
        appPreferences: net.grandcentrix.tray.AppPreferences,
        encryption: Encryption
    ): TokenStore {
        // Both HTTP clients receive this same instance, including the parameter named tokenManager
        // in provideHttpClient.
        return TokenManager(appPreferences, encryption)
    }

    companion object {
        /**
         * Measured in seconds, and applied to both the connect and read timeouts of both clients.
         */
        private const val API_TIMEOUT = 30L
    }

    @Subcomponent
    interface AppComponent {
        fun inject(app: App)

        fun inject(activity: MainActivity)

        fun inject(fragment: AbstractScreenFragment)

        fun inject(fragment: BaseFragment)

        fun inject(fragment: MapFragment)

        fun inject(fragment: VehicleDetailsFragment)

        fun inject(fragment: HistoryFragment)

        fun inject(fragment: StatusFragment)

        fun inject(fragment: SummaryDetailFragment)

        fun inject(adapter: CpnAdapter)

        fun inject(fragment: CpnListFragment)

        fun inject(fragment: CpnDetailFragment)

        fun inject(fragment: FaultsFragment)

        fun inject(fragment: FaultDetailsFragment)

        fun inject(adapter: VehicleListAdapter)

        fun inject(fragment: VehicleListFragment)

        fun inject(fragment: CustomParamsFragment)

        fun inject(adapter: CustomParamsAdapter)

        fun inject(adapter: VehicleTypeAdapter)

        fun inject(fragment: CompanySelectionFragment)

        fun inject(fragment: SplashFragment)

        fun inject(fragment: DashboardFragment)

        fun inject(fragment: FleetFragment)

        fun inject(fragment: ComparisonFragment)

        fun inject(fragment: VehicleFuelFragment)

        fun inject(fragment: ComparisonVehicleChoiceFragment)

        fun inject(fragment: VehicleStatusFragment)

        fun inject(fragment: SummaryFragment)

        fun inject(fragment: SummarySettingsFragment)

        fun inject(fragment: LoginFragment)

        fun inject(fragment: ReauthDialogFragment)

        fun inject(view: NotificationBannerView)

        fun inject(monitor: GlobalConnectionStateMonitor)
    }
}
