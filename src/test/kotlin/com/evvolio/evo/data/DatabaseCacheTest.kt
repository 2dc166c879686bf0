/*
 * Builds MainDatabase and EssentialsDatabase with Room under Robolectric. It checks that rows
 * written on a background executor come back through the DAO LiveData queries with their nested
 * JSON columns intact. It checks that a later write or clearAllTables reaches a query already
 * being observed, and that a CACHE_ONLY SimpleNetworkBoundResource still saves its result. Writes
 * go through io. Reads go through Probe, which keeps observing and idles the main looper until a
 * condition holds.
 */
package com.evvolio.evo.data

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.room.Room
import com.evvolio.evo.app.DefaultAppExecutors
import com.evvolio.evo.data.cache.RefreshStrategy
import com.evvolio.evo.data.cache.SimpleNetworkBoundResource
import com.evvolio.evo.data.database.EssentialsDatabase
import com.evvolio.evo.data.database.MainDatabase
import com.evvolio.evo.data.models.ApiResponse
import com.evvolio.evo.data.models.ApiSuccessResponse
import com.evvolio.evo.data.models.Success
import com.evvolio.evo.data.models.customPerformanceNotifications.CustomPerformanceNotification
import com.evvolio.evo.data.models.faults.Fault
import com.evvolio.evo.data.models.login.UserProfile
import com.evvolio.evo.data.models.vehicles.CustomParams.CanFamilyCodesPref
import com.evvolio.evo.data.models.vehicles.Vehicle
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.Executors

/** The Room caches as di/AppModule builds them (without the encrypting open-helper factory). */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = android.app.Application::class)
class DatabaseCacheTest {

    private val gson = Gson()
    /**
     * A single thread stands in for the disk executor. io blocks on the submitted task, so each
     * write has finished before the test goes on to read.
     */
    private val disk = Executors.newSingleThreadExecutor()

    // writes run off the main thread, as on the app's disk executor
    private fun io(block: () -> Unit) = disk.submit(block).get()

    /** Observes [live] for the whole test, as a screen would. */
    private class Probe<T>(live: LiveData<T>) {
        // last is null both before the first delivery and when the query delivers null. seen tells
        // the two apart, so await { it == null } cannot pass before any value has arrived.
        private var last: T? = null
        private var seen = false

        init {
            // The query stays active from construction on, so later writes are delivered to this
            // same probe.
            live.observeForever { last = it; seen = true }
        }

        // Idles the main looper every 5 ms until a value has arrived and until holds. It gives up
        // after 5 seconds with an assertion that reports the last value.
        fun await(until: (T?) -> Boolean): T? {
            val end = System.currentTimeMillis() + 5000
            while (!(seen && until(last)) && System.currentTimeMillis() < end) {
                Thread.sleep(5)
                shadowOf(Looper.getMainLooper()).idle()
            }
            assertTrue("LiveData never reached the expected value, last: $last", seen && until(last))
            return last
        }
    }

    /**
     * Each call adds a new observer that stays for the rest of the test. allVehicles keeps one
     * probe so that it can follow the table across writes.
     */
    private fun <T> LiveData<T>.await(until: (T?) -> Boolean): T? = Probe(this).await(until)

    /**
     * One vehicle with each nested column the converters handle: fleets, a [lat, lon] location
     * array, status, type, a date string, parameters and capabilities.
     */
    private val vehicleJson = """{"id":"v1","name":"Tractor 1","serialNumber":"S1","fleets":[{"id":7,"name":"Farm A"}],
        "location":[45.5,7.25],"status":{"name":"WORKING","id":1},"type":{"code":"TRACTORS","name":"Tractor"},
        "lastUpdate":"2024-05-01T10:00:00Z","parameters":[{"code":"FUEL","value":40.5}],"capabilities":{"isConnected":true}}"""

    @Test
    fun mainDatabaseCachesVehiclesFaultsAndNotificationsUntilCleared() {
        val db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), MainDatabase::class.java, "main_database")
            .fallbackToDestructiveMigration().build()
        val v1 = gson.fromJson(vehicleJson, Vehicle::class.java)
        // This write replaces the table's contents: after the later v3 write, only v3 remains.
        io { db.vehicleDao().insertAndDeleteInTransaction(listOf(v1, Vehicle("v2"))) }

        val allVehicles = Probe(db.vehicleDao().getAll())
        // Rows come back in no fixed order, so they are sorted by id before v1 is taken at index
        // 0.
        val vehicles = allVehicles.await { it?.size == 2 }!!.sortedBy { it.id }
        val vehicle = vehicles[0]
        assertEquals("Tractor 1", vehicle.vehicleName)
        assertEquals(45.5, vehicle.location!!.latitude!!, 0.0)
        assertEquals(7.25, vehicle.location!!.longitude!!, 0.0)
        assertEquals("Farm A", vehicle.fleets!![0].name)
        assertEquals("WORKING", vehicle.status!!.name)
        assertEquals("TRACTORS", vehicle.type!!.code)
        assertEquals(v1.lastUpdate, vehicle.lastUpdate)
        assertEquals(40.5, vehicle.parameters!![0].value!!, 0.0)
        // v2 was built with only an id, so its location reads back as null.
        assertNull(vehicles[1].location)

        // a later write reaches the observed query
        io { db.vehicleDao().insertAndDeleteInTransaction(listOf(Vehicle("v3"))) }
        assertEquals("v3", allVehicles.await { it?.size == 1 }!![0].id)

        val faults = gson.fromJson<List<Fault>>("""[{"id":"f1","vehicleId":"v1","severity":"HIGH","title":"Low oil",
            "received":"2024-05-01T09:00:00Z","active":true,"assetDetail":$vehicleJson}]""",
            object : TypeToken<List<Fault>>() {}.type)
        io { db.faultDao().insertMultiple(faults) }
        // The fault embeds the full vehicle JSON as assetDetail, which must come back with its
        // location in the same order.
        val fault = db.faultDao().getFaultsByVehicle("v1").await { it?.size == 1 }!![0]
        assertEquals("f1", fault.id)
        assertEquals(faults[0].received, fault.received)
        assertEquals(45.5, fault.assetDetail!!.location!!.latitude!!, 0.0)
        // looked up and deleted by its text key
        assertEquals("f1", db.faultDao().getOne("f1")!!.await { it != null }!!.id)
        io { db.faultDao().deleteFaultById("f1") }
        db.faultDao().getAll().await { it?.isEmpty() == true }

        val cpn = gson.fromJson("""{"id":"n1","vehicleId":"v1","notificationDate":"2024-05-01T08:00:00Z",
            "rule":{"id":"r1","name":"Fuel rate","canRule":{"familyName":"Fuel","durationMs":60000}}}""",
            CustomPerformanceNotification::class.java)
        // The notification's rule and its nested canRule are stored with it, so durationMs 60000
        // must come back unchanged.
        io { db.customPerformanceNotificationDao().insertMultiple(listOf(cpn)) }
        val rule = db.customPerformanceNotificationDao().getCpnByCpnId("n1").await { it != null }!!.rule!!
        assertEquals("Fuel rate", rule.name)
        assertEquals(60000, rule.canRule!!.durationMs)

        // Room rejects clearAllTables on the main thread, so it runs through io. The allVehicles
        // probe from earlier then sees an empty list.
        io { db.clearAllTables() }
        allVehicles.await { it?.isEmpty() == true }
        db.faultDao().getAll().await { it?.isEmpty() == true }
        db.close()
    }

    @Test
    fun aCacheOnlyLoadSavesAndReportsSuccess() {
        val db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), MainDatabase::class.java, "main_database")
            .fallbackToDestructiveMigration().build()
        val pref = gson.fromJson("""{"vehicleTypeCode":"SPRAYERS","canFamilyCodes":[{"index":0,"code":"TANK_LEVEL"}]}""",
            CanFamilyCodesPref::class.java)
        // With CACHE_ONLY, no network call is made, so createCall may return null. The preference
        // reaches the table only through saveCallResult, so finding the row later shows that the
        // step ran.
        val load = object : SimpleNetworkBoundResource<Unit>(DefaultAppExecutors()) {
            override val fetchStrategy: RefreshStrategy get() = RefreshStrategy.CACHE_ONLY
            override fun createCall(): LiveData<ApiResponse<Unit>>? = null
            override fun processResponse(response: ApiSuccessResponse<Unit>) = response.body
            override fun saveCallResult() = db.canFamilyCodesPrefDao().insertOne(pref)
        }.asLiveData()

        load.await { it is Success }
        assertEquals("SPRAYERS", db.canFamilyCodesPrefDao().getAll().await { it?.size == 1 }!![0].vehicleTypeCode)
        db.close()
    }

    @Test
    fun essentialsDatabaseCachesTheUserProfileUntilCleared() {
        val db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), EssentialsDatabase::class.java, "essentials_database")
            .fallbackToDestructiveMigration().build()
        // preferredUOM in the JSON must land in preferredUom on the model. The two booleans are
        // set to opposite values, so a default value could not pass both checks.
        val profile = gson.fromJson("""{"id":"u1","email":"a@b.c","preferredUOM":"METRIC","isDealer":true,
            "eulaAccepted":false,"companyName":"Farm A"}""", UserProfile::class.java)
        io { db.userProfileDao().insert(profile) }

        val stored = db.userProfileDao().getUserProfile().await { it != null }!!
        assertEquals("u1", stored.id)
        assertEquals("METRIC", stored.preferredUom)
        assertEquals(true, stored.isDealer)
        assertEquals(false, stored.eulaAccepted)
        assertEquals("Farm A", stored.companyName)

        io { db.clearAllTables() }
        // After clearing, the query delivers null for the missing profile, and Probe tells this
        // apart from no delivery yet.
        db.userProfileDao().getUserProfile().await { it == null }
        db.close()
    }
}
