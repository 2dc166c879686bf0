package com.evvolio.evo.repository

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.evvolio.evo.App
import com.evvolio.evo.data.cache.LoadStrategy
import com.evvolio.evo.data.models.Error
import com.evvolio.evo.data.models.Loading
import com.evvolio.evo.data.models.Success
import com.evvolio.evo.data.models.vehicles.CustomParams.CustomParameters
import com.evvolio.evo.data.models.vehicles.Vehicle
import com.evvolio.evo.security.DatabaseKeyProvider
import com.evvolio.evo.security.KeystoreEncryption
import com.evvolio.evo.util.network.credentials.Credentials
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.StandInServer
import java.util.concurrent.Executors

/** Sign-in, token refresh, the paged vehicle load, the database key and logout, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class RepositoriesTest {
    private val server = StandInServer()
    private lateinit var graph: StandInGraph

    @Before
    fun setUp() {
        System.setProperty("evo.server", server.start())
        graph = StandInGraph(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() {
        server.stop()
        graph.mainDatabase.close()
        graph.essentialsDatabase.close()
        System.clearProperty("evo.server")
        Credentials.clearPassword()
    }

    private fun signIn(user: String, password: String) =
        graph.loginRepository().apply { Credentials.password = password }.loginWithUsername(user).await { it !is Loading }

    @Test
    fun growerSignInStoresTokensAndARefusedPasswordStoresNone() {
        assertTrue(signIn("grower@example.com", "wrong") is Error)
        assertNull(graph.tokenStore.getAuthToken())

        assertTrue(signIn("grower@example.com", "Harvest-2024") is Success)
        assertTrue(graph.tokenStore.getAuthToken()!!.startsWith("Bearer "))
        assertTrue(graph.tokenStore.getRefreshToken() != null && !graph.tokenStore.isTokenExpired())
        // stored encrypted
        assertNotEquals(graph.tokenStore.getAuthToken(), graph.appPreferences.getString("authentication_token", null))
    }

    @Test
    fun dealerSignsInThroughThePortal() {
        Credentials.userId = "dealer01"
        Credentials.password = "Dealer#2024"
        assertTrue(graph.loginRepository().startLogin().await { it !is Loading } is Success)
        assertTrue(graph.tokenStore.getAuthToken()!!.startsWith("Bearer "))
    }

    @Test
    fun expiredTokenIsRefreshedBeforeAFleetCall() {
        signIn("grower@example.com", "Harvest-2024")
        graph.tokenStore.saveAuthToken("Bearer stale", 0)

        val profile = graph.userRepository().getUserProfile(LoadStrategy.NETWORK_FIRST).await { it !is Loading }
        assertEquals("grower@example.com", (profile as Success).data!!.email)
        assertNotEquals("Bearer stale", graph.tokenStore.getAuthToken())
    }

    @Test
    @Config(application = App::class)
    fun refreshRefusedWith403AsksForReauthentication() {
        var asked = false
        LocalBroadcastManager.getInstance(graph.app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                asked = true
            }
        }, IntentFilter("REAUTH_INTENT"))
        graph.tokenStore.saveRefreshToken("revoked")

        assertTrue(graph.userRepository().getUserProfile(LoadStrategy.NETWORK_FIRST).await { it !is Loading } is Error)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(asked)
    }

    @Test
    fun vehiclesLoadAcrossPagesIntoTheCache() {
        signIn("grower@example.com", "Harvest-2024")
        graph.globalPreferences.put("userEmail", graph.encryption.encrypt("grower@example.com"))

        val vehicles = graph.vehicleRepository().getVehicles(LoadStrategy.NETWORK_FIRST).await { it !is Loading }
        assertTrue(vehicles is Success)
        assertEquals(listOf("v-1", "v-2", "v-3", "v-4"), vehicles.data!!.map { it.id }.sorted())
        // one high-severity fault each in the last week
        assertEquals(1, vehicles.data!!.first { it.id == "v-1" }.recentFaults)
        val cached = graph.mainDatabase.vehicleDao().getAll().await { it?.size == 4 }
        assertEquals("ENG_SPEED", cached.first { it.id == "v-1" }.customParamOneCode)
    }

    @Test
    fun aVehiclesFaultsAndReportsLoad() {
        signIn("grower@example.com", "Harvest-2024")
        val faults = FaultRepository(graph.mainDatabase, graph.executors, graph.fleetApi)
            .getFaultsByVehicle2("v-1", LoadStrategy.NETWORK_FIRST).await { it !is Loading }
        assertEquals(listOf("E101", "E205"), faults.data!!.map { it.code!! }.sorted())
        val alarms = PerformanceNotificationRepository(graph.mainDatabase, graph.executors, graph.fleetApi)
            .getVehicleNotifications(Vehicle("v-1")).await { it is Success }
        assertEquals(listOf("Low fuel"), alarms.data!!.map { it.rule!!.name })

        val fuel = graph.vehicleRepository().getFuelList(listOf("v-1", "v-2"), LoadStrategy.NETWORK_FIRST).await { it is Success }
        assertEquals(setOf("v-1", "v-2"), fuel.data!!.map { it.vehicleId }.toSet())
        assertTrue(fuel.data!!.all { it.summary!!.burned!! > 0 })
        val duties = graph.vehicleRepository().getDutyList(listOf("v-1", "v-2"), LoadStrategy.NETWORK_FIRST).await { it is Success }
        assertEquals(setOf("v-1", "v-2"), duties.data!!.map { it.vehicleId }.toSet())
        val duty = graph.vehicleRepository().getDuty("v-1", "2024-05-01T00:00:00Z", "2024-05-02T00:00:00Z", "3600", LoadStrategy.NETWORK_FIRST)
            .await { it is Success }
        assertEquals(listOf("OFF", "IDLE", "WORKING", "TRAVELING", "OFF"), duty.data!!.segments.map { it.statusName })
    }

    @Test
    fun savedCustomParametersAndEulaAcceptanceReachTheServer() {
        signIn("newgrower@example.com", "Seedtime-7")
        graph.globalPreferences.put("userEmail", graph.encryption.encrypt("newgrower@example.com"))
        val prefs = graph.gson.fromJson("""{"canFamilyCodesPref":[{"vehicleTypeCode":"SPRAYERS",
            "canFamilyCodes":[{"index":0,"code":"TANK_LEVEL"},{"index":1,"code":"FUEL_LEVEL"}]}]}""", CustomParameters::class.java)
        assertTrue(graph.vehicleRepository().getCustomParameters(prefs).await { it !is Loading } is Success)
        val saved = graph.vehicleRepository().getCanFamilyCodesPrefs(LoadStrategy.NETWORK_FIRST).await { it is Success }
        assertEquals("TANK_LEVEL", saved.data!!.single().canFamilyCodes!![0].code)

        val users = graph.userRepository()
        assertEquals(false, users.getUserProfile(LoadStrategy.NETWORK_FIRST).await { it is Success }.data!!.eulaAccepted)
        users.acceptEula()
        val end = System.currentTimeMillis() + 10000
        while (graph.userRepository().getUserProfile(LoadStrategy.NETWORK_FIRST).await { it is Success }.data!!.eulaAccepted != true) {
            assertTrue("EULA acceptance never reached the server", System.currentTimeMillis() < end)
        }
    }

    @Test
    fun databaseKeyIsMadeOnceAndLogoutClearsDatabasesAndPreferences() {
        val key = graph.keyProvider.getKey()
        assertEquals(32, key.length)
        assertEquals(key, DatabaseKeyProvider(KeystoreEncryption(graph.app), graph.globalPreferences).getKey())

        signIn("grower@example.com", "Harvest-2024")
        graph.userRepository().getUserProfile(LoadStrategy.NETWORK_FIRST).await { it is Success }
        graph.appPreferences.put("selected_company", "North Farm")
        val disk = Executors.newSingleThreadExecutor()
        disk.submit { graph.mainDatabase.vehicleDao().insert(Vehicle("v-9")) }.get()

        disk.submit { graph.cleaner.clear() }.get()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(graph.essentialsDatabase.userProfileDao().getUserProfile().await { it == null })
        assertTrue(graph.mainDatabase.vehicleDao().getAll().await { it?.isEmpty() == true }.isEmpty())
        assertNull(graph.tokenStore.getAuthToken())
        assertNull(graph.tokenStore.getRefreshToken())
        assertTrue(!graph.appPreferences.contains("selected_company"))
        // the database key survives logout
        assertEquals(key, graph.keyProvider.getKey())
    }
}
