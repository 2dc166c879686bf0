package com.evvolio.evo.repository

import android.app.Application
import android.os.Looper
import android.text.SpannableStringBuilder
import androidx.lifecycle.LiveData
import androidx.room.Room
import com.commonsware.cwac.saferoom.SafeHelperFactory
import com.evvolio.evo.api.AuthEndpoints
import com.evvolio.evo.api.FleetApi
import com.evvolio.evo.api.LoginApi
import com.evvolio.evo.app.DefaultAppExecutors
import com.evvolio.evo.app.analytics.AnalyticsTracker
import com.evvolio.evo.app.analytics.FirebaseAnalyticsLogger
import com.evvolio.evo.data.database.EssentialsDatabase
import com.evvolio.evo.data.database.MainDatabase
import com.evvolio.evo.logout.GlobalPreferences
import com.evvolio.evo.logout.LogoutCleaner
import com.evvolio.evo.security.DatabaseKeyProvider
import com.evvolio.evo.security.KeystoreEncryption
import com.evvolio.evo.security.TokenManager
import com.evvolio.evo.AppConfig
import com.evvolio.evo.util.network.CallAdapterFactory
import com.evvolio.evo.util.network.ConnectionInterceptor
import com.evvolio.evo.util.network.HeaderInterceptor
import com.evvolio.evo.util.network.TokenRefreshInterceptor
import com.evvolio.evo.util.network.login.LoginConverterFactory
import com.evvolio.evo.util.network.masking.PasswordConverterFactory
import com.google.gson.GsonBuilder
import net.grandcentrix.tray.AppPreferences
import okhttp3.OkHttpClient
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** The network, security and repository objects as di/AppModule provides them, pointed at the stand-in by AppConfig. */
class StandInGraph(val app: Application) {
    val executors = DefaultAppExecutors()
    val gson = GsonBuilder().create()
    val gsonConverterFactory: GsonConverterFactory = GsonConverterFactory.create(gson)
    val appPreferences = AppPreferences(app)
    val globalPreferences = GlobalPreferences(app)
    val encryption = KeystoreEncryption(app)
    val keyProvider = DatabaseKeyProvider(encryption, globalPreferences)
    val tokenStore = TokenManager(appPreferences, encryption)
    private val callAdapterFactory = CallAdapterFactory(AnalyticsTracker(FirebaseAnalyticsLogger(app)))

    private fun client(redirects: Boolean) = OkHttpClient.Builder()
        .addInterceptor(TokenRefreshInterceptor(tokenStore, globalPreferences))
        .addInterceptor(HeaderInterceptor())
        .apply { if (redirects) addInterceptor(ConnectionInterceptor()) }
        .followRedirects(redirects)
        .build()

    private val instrumentedClient = client(true)
    private val noRedirectClient = client(false)

    private fun <T> service(type: Class<T>, url: String, converter: Converter.Factory, client: OkHttpClient): T =
        Retrofit.Builder().baseUrl(url).addConverterFactory(converter).addCallAdapterFactory(callAdapterFactory)
            .client(client).build().create(type)

    private fun identity(converter: Converter.Factory, client: OkHttpClient) =
        service(AuthEndpoints::class.java, AppConfig.IDENTITY_URL, converter, client).also { endpoints ->
            client.interceptors().forEach { if (it is TokenRefreshInterceptor) it.loginEndpoints = endpoints }
        }

    val fleetApi = service(FleetApi::class.java, AppConfig.API_URL, gsonConverterFactory, instrumentedClient)
    private val passwordEndpoints = identity(PasswordConverterFactory(gson, gsonConverterFactory), instrumentedClient)
    private val noRedirectIdentity = identity(gsonConverterFactory, noRedirectClient)
    private val portal = service(LoginApi::class.java, AppConfig.PORTAL_URL, gsonConverterFactory, instrumentedClient)
    private val noRedirectPortal = service(LoginApi::class.java, AppConfig.PORTAL_URL, LoginConverterFactory(gson, gsonConverterFactory), noRedirectClient)

    val mainDatabase: MainDatabase = Room.databaseBuilder(app, MainDatabase::class.java, "main_database")
        .fallbackToDestructiveMigration()
        .openHelperFactory(SafeHelperFactory.fromUser(SpannableStringBuilder(keyProvider.getKey()))).build()
    val essentialsDatabase: EssentialsDatabase = Room.databaseBuilder(app, EssentialsDatabase::class.java, "essentials_database")
        .fallbackToDestructiveMigration()
        .openHelperFactory(SafeHelperFactory.fromUser(SpannableStringBuilder(keyProvider.getKey()))).build()
    val cleaner = LogoutCleaner(appPreferences, mainDatabase, essentialsDatabase, executors, tokenStore)

    fun loginRepository() = LoginRepository(executors, passwordEndpoints, tokenStore, portal, cleaner, globalPreferences,
        noRedirectPortal, noRedirectIdentity)

    fun userRepository() = UserRepository(fleetApi, essentialsDatabase, executors, encryption, globalPreferences)

    fun vehicleRepository() = VehicleRepository(mainDatabase, globalPreferences, encryption, executors, fleetApi)
}

/** Observes the LiveData as a screen would and runs the main looper until [until] holds for its latest value. */
fun <T> LiveData<T>.await(until: (T?) -> Boolean): T {
    var last: T? = null
    var seen = false
    observeForever { last = it; seen = true }
    val end = System.currentTimeMillis() + 10000
    while (!(seen && until(last)) && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    assertTrue("LiveData never reached the expected value, last: $last", seen && until(last))
    return last as T
}
