/*
 * Drives the app's repositories end to end under Robolectric. Each test takes the app's own
 * instances through graph(), makes a repository call, and waits with await for the first value
 * past Loading (or for Success) before checking what landed in TokenStore, the preferences or the
 * Room DAOs. Requests go to the server that the StandInApp rule runs, and most tests sign in first
 * through signIn so that later fleet calls have stored tokens. The portal tests build a
 * LoginRepository by hand, with a Portal answering the sign-on steps, so that one reply can change
 * per case. After every test, tearDown closes both databases and clears the password on
 * Credentials.
 */
package com.evvolio.evo.repository

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.evvolio.evo.StandInApp
import com.evvolio.evo.api.AuthEndpoints
import com.evvolio.evo.api.LoginApi
import com.evvolio.evo.app.AppExecutors
import com.evvolio.evo.data.cache.LoadStrategy
import com.evvolio.evo.data.database.EssentialsDatabase
import com.evvolio.evo.data.database.MainDatabase
import com.evvolio.evo.data.models.ApiErrorResponse
import com.evvolio.evo.data.models.ApiResponse
import com.evvolio.evo.data.models.ApiSuccessResponse
import com.evvolio.evo.data.models.Error
import com.evvolio.evo.data.models.Loading
import com.evvolio.evo.data.models.Success
import com.evvolio.evo.data.models.login.DealerLoginRequestBody
import com.evvolio.evo.data.models.login.LoginRequestBody
import com.evvolio.evo.data.models.login.LoginResponse
import com.evvolio.evo.data.models.login.RefreshTokenRequestBody
import com.evvolio.evo.data.models.vehicles.CustomParams.CustomParameters
import com.evvolio.evo.data.models.vehicles.Vehicle
import com.evvolio.evo.logout.Cleaner
import com.evvolio.evo.logout.GlobalPreferences
import com.evvolio.evo.security.DatabaseKeyProvider
import com.evvolio.evo.security.Encryption
import com.evvolio.evo.security.KeyProvider
import com.evvolio.evo.security.KeystoreEncryption
import com.evvolio.evo.security.TokenStore
import com.evvolio.evo.util.network.credentials.Credentials
import com.evvolio.evo.util.network.login.LoginConverterHolder
import com.google.gson.Gson
import net.grandcentrix.tray.AppPreferences
import okhttp3.Headers
import okhttp3.ResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.Executors
import java.util.concurrent.ThreadPoolExecutor

/** Sign-in, token refresh, the paged vehicle load, the database key and logout, against the stand-in server, through the
 * repositories of the app's own graph (the app started from its manifest). */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class RepositoriesTest {
    /**
     * JUnit makes a new instance of the class for each test, so each test gets its own StandInApp.
     */
    @get:Rule
    val app = StandInApp()

    @After
    fun tearDown() {
        // JUnit runs @After whether the test passed or failed, so no database the graph handed out
        // stays open into the next test.
        graph<MainDatabase>().close()
        graph<EssentialsDatabase>().close()
        // The password lives on Credentials rather than in the graph, so it has to be cleared by
        // hand or it would carry into the next test.
        Credentials.clearPassword()
    }

    /**
     * loginWithUsername takes only the user, so the password goes through Credentials first. The
     * result is the first value past Loading, Success or Error, because await returns only once
     * its predicate holds and fails the test after ten seconds otherwise.
     */
    private fun signIn(user: String, password: String) =
        graph<LoginRepository>().apply { Credentials.password = password }.loginWithUsername(user).await { it !is Loading }

    @Test
    fun growerSignInStoresTokensAndARefusedPasswordStoresNone() {
        // The refused attempt comes first, so the next assertion proves that a failed sign-in
        // stores no token at all.
        assertTrue(signIn("grower@example.com", "wrong") is Error)
        assertNull(graph<TokenStore>().getAuthToken())

        assertTrue(signIn("grower@example.com", "Harvest-2024") is Success)
        assertTrue(graph<TokenStore>().getAuthToken()!!.startsWith("Bearer "))
        // Right after sign-in a refresh token is stored as well, and the new token does not count
        // as expired.
        assertTrue(graph<TokenStore>().getRefreshToken() != null && !graph<TokenStore>().isTokenExpired())
        // stored encrypted
        assertNotEquals(graph<TokenStore>().getAuthToken(), graph<AppPreferences>().getString("authentication_token", null))
    }

    @Test
    fun dealerSignsInThroughThePortal() {
        // startLogin takes the dealer's user id and password from Credentials rather than from
        // arguments, so both are set before the call.
        Credentials.userId = "dealer01"
        Credentials.password = "Dealer#2024"
        // Success here means the whole portal sign-on ran against the server and ended with a
        // stored token, which the next line checks.
        assertTrue(graph<LoginRepository>().startLogin().await { it !is Loading } is Success)
        assertTrue(graph<TokenStore>().getAuthToken()!!.startsWith("Bearer "))
    }

    /** The portal sign-on's replies as the stand-in gives them, one step changed per case; keeps what steps 3 and 6 are sent. */
    private class Portal(val session: String = "PD-S-SESSION-ID=s1; Path=/; Secure",
                         val page: String = "<input type=\"hidden\" name=\"SAMLResponse\" value=\"saml1\"/>",
                         val redirect: String = "Found. Redirecting to https://fleet.example/silent/?code=c1&state=x") : LoginApi, AuthEndpoints {
        /**
         * Holds the cookie that ssoLogin was called with, which is the session cookie the
         * repository read from getPDSSessionIdCookie's Set-Cookie. It stays null if the flow
         * stopped before that step.
         */
        var ssoCookie: String? = null
        /**
         * Holds the code that loginDealer was sent; null means the flow stopped before the last
         * step.
         */
        var code: String? = null
        /**
         * A MutableLiveData created with a value hands that value to an observer as soon as it
         * subscribes, so each step answers at once with no network.
         */
        private fun reply(r: ApiResponse<ResponseBody>): LiveData<ApiResponse<ResponseBody>> = MutableLiveData(r)
        /**
         * A 302 arrives as an ApiErrorResponse carrying the message and, when a cookie is given,
         * one Set-Cookie header; with null the headers are empty.
         */
        private fun redirect(message: String, cookie: String?) = reply(ApiErrorResponse(message, 302, if (cookie == null) Headers.of() else Headers.of("Set-Cookie", cookie)))
        override fun redirectToLogin() = reply(ApiSuccessResponse(ResponseBody.create(null, ""), Headers.of("Set-Cookie", "JSESSIONID=j1; Path=/DPLogin"), 200))
        override fun getPDSSessionIdCookie(jsessionCookie: String, converterHolder: LoginConverterHolder) = redirect("", session)
        override fun ssoLogin(jsessionCookie: String) = reply(ApiSuccessResponse(ResponseBody.create(null, page), Headers.of(), 200)).also { ssoCookie = jsessionCookie }
        override fun loginWithSamlResponse(samlResponse: String) = redirect("", "auth0=a1; Path=/; HttpOnly")
        /**
         * The identity code comes back only inside the redirect message text, with no cookie, so
         * the repository has to read it out of that string.
         */
        override fun getIdentityCode(cookie: String, clientId: String) = redirect(redirect, null)
        /**
         * loginDealer always refuses with 403, so every dealerSignIn here ends in Error. The
         * portal tests therefore judge each case by what ssoCookie and code captured, not by the
         * result.
         */
        override fun loginDealer(body: DealerLoginRequestBody): LiveData<ApiResponse<LoginResponse>> =
            MutableLiveData<ApiResponse<LoginResponse>>(ApiErrorResponse("refused", 403, null)).also { code = body.code }
        override fun refreshToken(body: RefreshTokenRequestBody) = TODO()
        override fun refreshTokenCall(body: RefreshTokenRequestBody) = TODO()
        override fun login(body: LoginRequestBody) = TODO()
    }

    /**
     * Each graph() infers its type from its constructor parameter, so the app's own instances fill
     * those slots and portal fills the second, fourth, seventh and eighth.
     */
    private fun dealerSignIn(portal: Portal) =
        LoginRepository(graph(), portal, graph(), portal, graph(), graph(), portal, portal).startLogin().await { it !is Loading }

    @Test
    fun portalSessionCookieIsReadWithOrWithoutAttributesAndItsAbsenceIsAnError() {
        // With no attributes after the value, the whole header is the cookie, so finding its end
        // must not depend on a following "; ".
        val bare = Portal(session = "PD-S-SESSION-ID=s1")
        dealerSignIn(bare)
        assertEquals("PD-S-SESSION-ID=s1", bare.ssoCookie)
        // A Set-Cookie without the session cookie's name must stop the flow before ssoLogin, which
        // leaves ssoCookie null.
        val none = Portal(session = "JSESSIONID=j2; Path=/DPLogin")
        assertTrue(dealerSignIn(none) is Error)
        assertNull(none.ssoCookie)
    }

    @Test
    fun aPortalPageWithoutTheSamlResponseIsAnError() {
        // The page has no hidden SAMLResponse input, so the flow must end in Error before
        // loginDealer, which leaves code null.
        val page = Portal(page = "<html>not.entitled.error</html>")
        assertTrue(dealerSignIn(page) is Error)
        assertNull(page.code)
    }

    @Test
    fun theIdentityCodeIsReadAsTheLastParameterAndItsAbsenceIsAnError() {
        // Here code is the last query parameter, with no "&" after it, and it must still come out
        // as exactly "c1".
        val last = Portal(redirect = "Found. Redirecting to https://fleet.example/silent/?code=c1")
        dealerSignIn(last)
        assertEquals("c1", last.code)
        // A redirect that carries an error parameter and no code must end in Error before
        // loginDealer is reached.
        val none = Portal(redirect = "Found. Redirecting to https://fleet.example/silent/?error=login_required&state=x")
        assertTrue(dealerSignIn(none) is Error)
        assertNull(none.code)
    }

    @Test
    fun expiredTokenIsRefreshedBeforeAFleetCall() {
        signIn("grower@example.com", "Harvest-2024")
        // Replaces the signed-in token with one saved with 0 as its second argument, so it counts
        // as expired and the next fleet call has to refresh first.
        graph<TokenStore>().saveAuthToken("Bearer stale", 0)

        val profile = graph<UserRepository>().getUserProfile(LoadStrategy.NETWORK_FIRST).await { it !is Loading }
        // The profile comes back only if the refresh worked, and the stored token must then differ
        // from "Bearer stale".
        assertEquals("grower@example.com", (profile as Success).data!!.email)
        assertNotEquals("Bearer stale", graph<TokenStore>().getAuthToken())
    }

    @Test
    fun refreshRefusedWith403AsksForReauthentication() {
        var asked = false
        // LocalBroadcastManager is process-wide, so this receiver hears a "REAUTH_INTENT" sent
        // anywhere in the app.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                asked = true
            }
        }, IntentFilter("REAUTH_INTENT"))
        // There is no sign-in here: the only credential is a refresh token that the server refuses
        // with 403.
        graph<TokenStore>().saveRefreshToken("revoked")
        graph<LoginRepository>() // as the splash does first: joins the token refresh to the identity endpoints

        assertTrue(graph<UserRepository>().getUserProfile(LoadStrategy.NETWORK_FIRST).await { it !is Loading } is Error)
        // LocalBroadcastManager.sendBroadcast delivers through a handler on the main looper, so
        // the looper is run once more before asked is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(asked)
    }

    @Test
    fun vehiclesLoadAcrossPagesIntoTheCache() {
        signIn("grower@example.com", "Harvest-2024")
        // The user's email is written to GlobalPreferences, encrypted with the app's own
        // Encryption, before the vehicle load.
        graph<GlobalPreferences>().put("userEmail", graph<Encryption>().encrypt("grower@example.com"))

        val vehicles = graph<VehicleRepository>().getVehicles(LoadStrategy.NETWORK_FIRST).await { it !is Loading }
        assertTrue(vehicles is Success)
        // The ids are sorted so that the check does not depend on the order the pages arrive in;
        // four ids means every page was read, not just the first.
        assertEquals(listOf("v-1", "v-2", "v-3", "v-4"), vehicles.data!!.map { it.id }.sorted())
        // one high-severity fault each in the last week
        assertEquals(1, vehicles.data!!.first { it.id == "v-1" }.recentFaults)
        // The cache may be written after the Success value, so the DAO's LiveData is awaited until
        // it holds all four rows rather than read once.
        val cached = graph<MainDatabase>().vehicleDao().getAll().await { it?.size == 4 }
        // The cached row keeps the custom parameter code that came with the vehicle.
        assertEquals("ENG_SPEED", cached.first { it.id == "v-1" }.customParamOneCode)
    }

    @Test
    fun aVehiclesFaultsAndReportsLoad() {
        signIn("grower@example.com", "Harvest-2024")
        val faults = graph<FaultRepository>().getFaultsByVehicle("v-1", LoadStrategy.NETWORK_FIRST).await { it !is Loading }
        // The codes are sorted because their order is not part of the check.
        assertEquals(listOf("E101", "E205"), faults.data!!.map { it.code!! }.sorted())
        // This waits for Success itself, not just for any value past Loading.
        val alarms = graph<PerformanceNotificationRepository>().getVehicleNotifications(Vehicle("v-1")).await { it is Success }
        assertEquals(listOf("Low fuel"), alarms.data!!.map { it.rule!!.name })

        val fuel = graph<VehicleRepository>().getFuelList(listOf("v-1", "v-2"), "2024-05-01T00:00:00Z", "2024-05-02T00:00:00Z", LoadStrategy.NETWORK_FIRST).await { it is Success }
        // There is one fuel entry per vehicle asked for, and each has a positive burned amount.
        assertEquals(setOf("v-1", "v-2"), fuel.data!!.map { it.vehicleId }.toSet())
        assertTrue(fuel.data!!.all { it.summary!!.burned!! > 0 })
        val duties = graph<VehicleRepository>().getDutyList(listOf("v-1", "v-2"), "2024-05-01T00:00:00Z", "2024-05-02T00:00:00Z", LoadStrategy.NETWORK_FIRST).await { it is Success }
        assertEquals(setOf("v-1", "v-2"), duties.data!!.map { it.vehicleId }.toSet())
        val duty = graph<VehicleRepository>().getDuty("v-1", "2024-05-01T00:00:00Z", "2024-05-02T00:00:00Z", "3600", LoadStrategy.NETWORK_FIRST)
            .await { it is Success }
        // The segments are compared in the order they come back, so a reordering would fail the
        // test.
        assertEquals(listOf("OFF", "IDLE", "WORKING", "TRAVELING", "OFF"), duty.data!!.segments.map { it.statusName })
    }

    @Test
    fun faultsLoadOnADeviceWithArabicDigitsInAnotherTimeZone() {
        signIn("grower@example.com", "Harvest-2024")
        // The Locale and TimeZone defaults are JVM-wide, so both are saved here and restored in
        // finally, or they would leak into later tests.
        val locale = Locale.getDefault()
        val zone = TimeZone.getDefault()
        try {
            // Under ar-EG, default-locale number formatting writes Arabic-Indic digits, and
            // Pacific/Kiritimati is fourteen hours ahead of UTC. Any number or date built with the
            // defaults would therefore differ from a plain one.
            Locale.setDefault(Locale.forLanguageTag("ar-EG"))
            TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Kiritimati"))
            val faults = graph<FaultRepository>().getFaultsByVehicle("v-1", LoadStrategy.NETWORK_FIRST).await { it !is Loading }
            // The same two codes must come back as under the default locale.
            assertEquals(listOf("E101", "E205"), faults.data!!.map { it.code!! }.sorted())
        } finally {
            Locale.setDefault(locale)
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun savedCustomParametersAndEulaAcceptanceReachTheServer() {
        signIn("newgrower@example.com", "Seedtime-7")
        graph<GlobalPreferences>().put("userEmail", graph<Encryption>().encrypt("newgrower@example.com"))
        // Index 0 of the sprayers' codes is TANK_LEVEL, which the read-back below must return.
        val prefs = graph<Gson>().fromJson("""{"canFamilyCodesPref":[{"vehicleTypeCode":"SPRAYERS",
            "canFamilyCodes":[{"index":0,"code":"TANK_LEVEL"},{"index":1,"code":"FUEL_LEVEL"}]}]}""", CustomParameters::class.java)
        assertTrue(graph<VehicleRepository>().saveCustomParameters(prefs).await { it !is Loading } is Success)
        val saved = graph<VehicleRepository>().getCanFamilyCodesPrefs(LoadStrategy.NETWORK_FIRST).await { it is Success }
        assertEquals("TANK_LEVEL", saved.data!!.single().canFamilyCodes!![0].code)

        val users = graph<UserRepository>()
        // Before acceptance, the server reports eulaAccepted as false for this user.
        assertEquals(false, users.getUserProfile(LoadStrategy.NETWORK_FIRST).await { it is Success }.data!!.eulaAccepted)
        // acceptEula returns nothing to await, so the loop below polls the profile until the
        // server reports true.
        users.acceptEula()
        val end = System.currentTimeMillis() + 10000
        // Each pass waits for a fresh Success, and the assertion inside fails the test once ten
        // seconds have gone by.
        while (graph<UserRepository>().getUserProfile(LoadStrategy.NETWORK_FIRST).await { it is Success }.data!!.eulaAccepted != true) {
            assertTrue("EULA acceptance never reached the server", System.currentTimeMillis() < end)
        }
    }

    @Test
    fun eulaAcceptedOfflineDoesNotEndTheApp() {
        signIn("newgrower@example.com", "Seedtime-7")
        graph<GlobalPreferences>().put("userEmail", graph<Encryption>().encrypt("newgrower@example.com"))
        // The network executor is cast to ThreadPoolExecutor so that its task counts can show when
        // the work acceptEula queued has run.
        val network = graph<AppExecutors>().networkIO() as ThreadPoolExecutor
        val uncaught = mutableListOf<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // as on a device, where an exception no one catches ends the app
        Thread.setDefaultUncaughtExceptionHandler { _, e -> uncaught.add(e) }
        try {
            // With the server stopped, the EULA request fails, which is the case under test.
            app.server.stop()
            graph<UserRepository>().acceptEula()
            val end = System.currentTimeMillis() + 10000
            // Waits at most ten seconds for every task handed to the network executor to complete.
            // Both counts are only approximate, so the 200 ms sleep after it gives a late
            // exception time to reach the handler.
            while (network.completedTaskCount < network.taskCount && System.currentTimeMillis() < end) Thread.sleep(10)
            Thread.sleep(200)
        } finally {
            // Restores the JVM-wide handler in finally so that later tests keep the normal
            // behaviour.
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
        // Comparing with an empty list puts any exception that escaped a thread into the failure
        // message.
        assertEquals(emptyList<Throwable>(), uncaught)
    }

    @Test
    fun databaseKeyIsMadeOnceAndLogoutClearsDatabasesAndPreferences() {
        val key = graph<KeyProvider>().getKey()
        assertEquals(32, key.length)
        // A second DatabaseKeyProvider built from scratch over the same preferences returns the
        // same key, so the key is kept and read back, not made anew on each call.
        assertEquals(key, DatabaseKeyProvider(KeystoreEncryption(RuntimeEnvironment.getApplication()), graph<GlobalPreferences>()).getKey())

        signIn("grower@example.com", "Harvest-2024")
        // Loads the profile so that the essentials database holds a row for logout to clear.
        graph<UserRepository>().getUserProfile(LoadStrategy.NETWORK_FIRST).await { it is Success }
        // Adds a preference that logout has to remove.
        graph<AppPreferences>().put("selected_company", "North Farm")
        val disk = Executors.newSingleThreadExecutor()
        // Room rejects queries on the main thread by default, so the insert and the clear run on a
        // separate thread, and get() waits for each to finish.
        disk.submit { graph<MainDatabase>().vehicleDao().insert(Vehicle("v-9")) }.get()

        disk.submit { graph<Cleaner>().clear() }.get()
        // Runs the main looper so that the DAOs' LiveData reflect the cleared tables.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(graph<EssentialsDatabase>().userProfileDao().getUserProfile().await { it == null })
        assertTrue(graph<MainDatabase>().vehicleDao().getAll().await { it?.isEmpty() == true }.isEmpty())
        assertNull(graph<TokenStore>().getAuthToken())
        assertNull(graph<TokenStore>().getRefreshToken())
        assertTrue(!graph<AppPreferences>().contains("selected_company"))
        // the database key survives logout
        assertEquals(key, graph<KeyProvider>().getKey())
    }
}
