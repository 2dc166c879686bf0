/*
 * Serves vehicles, fault notifications, fuel and duty reports, and custom parameter settings as
 * LiveData of Resource. Each load is an anonymous NetworkBoundResource that pairs a Room DAO query
 * with a FleetApi call and a step that writes the response to the database. When a vehicle load
 * may use the network, it also starts the fault notification and CAN family pref loads. Two latch
 * observers count down a shared CountDownLatch as each of those finishes, and processResult waits
 * on the latch before writing pref codes and fault counts onto the vehicles. A third observer then
 * forwards the outcome. The other methods are separate one-shot loads.
 */
package com.evvolio.evo.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.evvolio.evo.api.FleetApi
import com.evvolio.evo.app.AppExecutors
import com.evvolio.evo.data.cache.LoadStrategy
import com.evvolio.evo.data.cache.NetworkBoundResource
import com.evvolio.evo.data.cache.RefreshStrategy
import com.evvolio.evo.data.cache.SimpleNetworkBoundResource
import com.evvolio.evo.data.database.MainDatabase
import com.evvolio.evo.data.models.ApiResponse
import com.evvolio.evo.data.models.ApiSuccessResponse
import com.evvolio.evo.data.models.Error
import com.evvolio.evo.data.models.Resource
import com.evvolio.evo.data.models.Success
import com.evvolio.evo.data.models.notifications.NotificationResponse
import com.evvolio.evo.data.models.notifications.VehicleNotification
import com.evvolio.evo.data.models.paging.PagedResponse
import com.evvolio.evo.data.models.report.Duty
import com.evvolio.evo.data.models.report.Fuel
import com.evvolio.evo.data.models.vehicles.CustomParams.CanFamilyCodesPref
import com.evvolio.evo.data.models.vehicles.CustomParams.CustomParameters
import com.evvolio.evo.data.models.vehicles.Vehicle
import com.evvolio.evo.data.models.vehicles.VehicleTypeCustomParams.VehicleTypeCustomParameters
import com.evvolio.evo.logout.GlobalPreferences
import com.evvolio.evo.security.Encryption
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CountDownLatch

/**
 * The class keeps no mutable state of its own, and every call builds a new resource, so two calls
 * to the same method run two separate loads.
 */
class VehicleRepository constructor(
    private val database: MainDatabase,
    private val globalAppPreferences: GlobalPreferences,
    private val encryption: Encryption,
    private val appExecutors: AppExecutors,
    private val endpoints: FleetApi
){

    /**
     * Only CACHE_ONLY skips the enrichment. Any other strategy also starts a notification load and
     * a NETWORK_FIRST prefs load, and gives back a separate result LiveData fed by
     * FaultsVehicleObserver instead of the resource itself.
     */
    fun getVehicles(fetchStrategy: LoadStrategy): LiveData<Resource<List<Vehicle>>> {
        if (fetchStrategy != LoadStrategy.CACHE_ONLY) {
            // Vehicles are processed only after both the fault notifications and the CAN family prefs have finished loading
            val totalLatch = CountDownLatch(2)

            val notificationLiveData = getVehicleNotifications()
            // Each latch observer counts down once, on the first Success or Error, and then
            // detaches, so a later emission cannot release the latch a second time.
            notificationLiveData.observeForever(NotificationsLatchObserver(totalLatch, notificationLiveData))

            val prefsLiveData = getCanFamilyCodesPrefs(LoadStrategy.NETWORK_FIRST)
            prefsLiveData.observeForever(PrefsLatchObserver(totalLatch, prefsLiveData))

            val result = MutableLiveData<Resource<List<Vehicle>>>()
            val source = loadVehicles(
                fetchStrategy,
                notificationLiveData,
                prefsLiveData,
                totalLatch
            )

            // Vehicle emissions go through this observer, so a vehicle Success can still reach
            // callers as an error when the notification load did not succeed.
            source.observeForever(FaultsVehicleObserver(notificationLiveData, result))

            return result
        }
        // Here there is no latch and no notification or prefs data, so processResult returns the
        // list without custom param codes or fault counts.
        return loadVehicles(fetchStrategy, null, null, null)
    }

    private fun loadVehicles(
        fetchStrategy: LoadStrategy,
        notificationLiveData: LiveData<Resource<List<VehicleNotification>>>?,
        prefsLiveData: LiveData<Resource<List<CanFamilyCodesPref>>>?,
        faultsLatch: CountDownLatch?
    ): LiveData<Resource<List<Vehicle>>> {

        return object : NetworkBoundResource<List<Vehicle>, PagedResponse<Vehicle>>(appExecutors) {

            override fun getFetchStrategy() = fetchStrategy

            override fun saveCallResult(item: PagedResponse<Vehicle>) {

            }

            override fun processResult(contentList: List<Vehicle>): List<Vehicle> {

                // This blocks until both side loads reach Success or Error. A Loading state alone
                // never releases it. With a null latch, as in the CACHE_ONLY path, nothing waits.
                faultsLatch?.await()
                // Both extension functions change the same Vehicle objects in place and return the
                // list they received. They read whatever the two LiveData hold once the latch
                // opens.
                return contentList
                    .setCustomParamCodes(prefsLiveData?.value)
                    .setRecentFaults(notificationLiveData?.value)

            }

            override fun loadFromDb(): LiveData<List<Vehicle>> {
                return database.vehicleDao().getAll()
            }

            override fun createCall(page: Int): LiveData<ApiResponse<PagedResponse<Vehicle>>> {
                return endpoints.getAllVehicleStatus(page)
            }

            override fun saveContentListToCache(contentList: List<Vehicle>) {
                // Vehicles without an id are left out of the cache write.
                database.vehicleDao().insertAndDeleteInTransaction(contentList.filter { it.id != null })
            }

            override fun deleteAllFromCache() {

            }
        }.asLiveData()

    }

    private fun getVehicleNotifications(): LiveData<Resource<List<VehicleNotification>>> {

        // If decryption yields null, the fault request is sent with an empty string in place of
        // the email.
        val userEmail = encryption.decrypt(globalAppPreferences.getString("userEmail", null)) ?: ""
        // The "Z" pattern gives a sign and four digits, such as "-0530". Only the first three
        // characters are used, so that case gives -5 * 60 = -300, and the minutes part is dropped.
        val timezone = SimpleDateFormat("Z", Locale.getDefault()).format(Date())
        // Hours part of the zone offset (e.g. "+01"), converted to minutes
        val timezoneOffset = timezone.substring(0, 3).toInt() * 60

        return object : NetworkBoundResource<List<VehicleNotification>, NotificationResponse>(appExecutors) {

            override fun getFetchStrategy() = LoadStrategy.NETWORK_FIRST

            override fun saveCallResult(item: NotificationResponse) {

                // The table is cleared before the insert, so after a fetch it holds only the
                // notifications from the latest response.
                database.faultNotificationDao().deleteAllFaults()

                val faultsList = ArrayList<VehicleNotification>()
                // The nested days, types and vehicles structure is flattened into one list. A null
                // at any level skips that branch without error.
                item.days?.forEach { day ->
                    day.notificationTypes?.forEach { type ->
                        type.vehicles?.forEach { fault ->
                            faultsList.add(fault)
                        }
                    }
                }
                database.faultNotificationDao().insertAllFaults(faultsList)

            }

            override fun loadFromDb(): LiveData<List<VehicleNotification>> {
                return database.faultNotificationDao().getAllFaults()
            }

            override fun createCall(page: Int): LiveData<ApiResponse<NotificationResponse>> {
                return endpoints.getFaultCount(userEmail, timezoneOffset)
            }

        }.asLiveData()
    }


    fun getVehicle(vehicleId: String, fetchStrategy: LoadStrategy): LiveData<Resource<Vehicle>> {
        return object : NetworkBoundResource<Vehicle, Vehicle>(appExecutors) {

            override fun getFetchStrategy() = fetchStrategy

            override fun saveCallResult(item: Vehicle) {
                // A missing id is filled from the request so the saved row matches the
                // getOne(vehicleId) query in loadFromDb.
                if (item.id == null) item.id = vehicleId
                database.vehicleDao().insert(item)
            }

            override fun loadFromDb(): LiveData<Vehicle> {
                return database.vehicleDao().getOne(vehicleId)
            }

            override fun createCall(page: Int): LiveData<ApiResponse<Vehicle>> {
                return endpoints.getVehicleDetails(vehicleId)
            }
        }.asLiveData()
    }

    fun getFuel(
        vehicleId: String,
        start: String,
        end: String,
        step: String,
        fetchStrategy: LoadStrategy
    ): LiveData<Resource<Fuel>> {
        return object : NetworkBoundResource<Fuel, Fuel>(appExecutors) {

            override fun getFetchStrategy() = fetchStrategy

            override fun saveCallResult(item: Fuel) {
                // The row is tagged with the requested id because getOne(vehicleId) finds the
                // cached report by that id.
                item.vehicleId = vehicleId
                database.fuelDao().insert(item)
            }

            override fun loadFromDb(): LiveData<Fuel> {
                return database.fuelDao().getOne(vehicleId)
            }

            override fun createCall(page: Int): LiveData<ApiResponse<Fuel>> {
                // start, end and step are sent only to the API. The cache lookup uses vehicleId
                // alone, so it does not tell one date range from another.
                return endpoints.getFuelReport(vehicleId, start, end, step)
            }
        }.asLiveData()
    }

    fun getDuty(
        vehicleId: String, start: String,
        end: String, step: String, fetchStrategy: LoadStrategy
    ): LiveData<Resource<Duty>> {
        return object : NetworkBoundResource<Duty, Duty>(appExecutors) {

            override fun getFetchStrategy() = fetchStrategy

            override fun saveCallResult(item: Duty) {
                item.vehicleId = vehicleId
                database.dutyDao().insert(item)
            }

            override fun loadFromDb(): LiveData<Duty> {
                return database.dutyDao().getOne(vehicleId)
            }

            override fun createCall(page: Int): LiveData<ApiResponse<Duty>> {
                return endpoints.getDutyReport(vehicleId, start, end, step)
            }
        }.asLiveData()
    }

    fun getFuelList(
        vehicleIdList: List<String>,
        start: String,
        end: String,
        fetchStrategy: LoadStrategy
    ): LiveData<Resource<List<Fuel>>> {
        return object : NetworkBoundResource<List<Fuel>, HashMap<String, Fuel>>(appExecutors) {
            override fun getFetchStrategy() = fetchStrategy

            override fun saveCallResult(item: HashMap<String, Fuel>) {
                val events = mutableListOf<Fuel>()
                // Map keys are treated as vehicle ids and written onto each report. Entries with a
                // null value are skipped.
                item.keys.forEach { key ->
                    item[key]?.apply {
                        vehicleId = key
                        events.add(this)
                    }
                }
                database.fuelDao().insertMultiple(events.toList())
            }

            override fun loadFromDb(): LiveData<List<Fuel>> {
                return database.fuelDao().getList(vehicleIdList)
            }

            override fun createCall(page: Int): LiveData<ApiResponse<HashMap<String, Fuel>>> {
                return endpoints.getFuelList(vehicleIdList.toMutableList(), start, end)
            }
        }.asLiveData()
    }

    fun getDutyList(
        vehicleIdList: List<String>,
        start: String,
        end: String,
        fetchStrategy: LoadStrategy
    ): LiveData<Resource<List<Duty>>> {
        return object : NetworkBoundResource<List<Duty>, HashMap<String, Duty>>(appExecutors) {
            override fun getFetchStrategy() = fetchStrategy

            override fun saveCallResult(item: HashMap<String, Duty>) {
                val events = mutableListOf<Duty>()
                // Every duty row is cleared first, including single-vehicle rows saved by getDuty,
                // and only the vehicles in this response are stored again.
                database.dutyDao().deleteAll()
                item.keys.forEach { key ->
                    item[key]?.apply {
                        vehicleId = key
                        events.add(this)
                    }
                }
                database.dutyDao().insertMultiple(events.toList())
            }

            override fun loadFromDb(): LiveData<List<Duty>> {

                return database.dutyDao().getList(vehicleIdList)
            }

            override fun createCall(page: Int): LiveData<ApiResponse<HashMap<String, Duty>>> {
                return endpoints.getDutyList(vehicleIdList.toMutableList(), start, end)
            }
        }.asLiveData()
    }

    fun getCanFamilyCodesPrefs(fetchStrategy: LoadStrategy): LiveData<Resource<List<CanFamilyCodesPref>>> {
        return object : NetworkBoundResource<List<CanFamilyCodesPref>, CustomParameters>(appExecutors) {

            override fun getFetchStrategy() = fetchStrategy
            override fun createCall(page: Int): LiveData<ApiResponse<CustomParameters>> {
                return endpoints.getCustomParameters()
            }

            override fun loadFromDb(): LiveData<List<CanFamilyCodesPref>> {
                return database.canFamilyCodesPrefDao().getAll()
            }

            override fun saveCallResult(item: CustomParameters) {
                // The cache is cleared even when the response has no prefs list, which leaves it
                // empty in that case. One transaction, so a read of another load never sees the
                // table half replaced.
                database.runInTransaction {
                    database.canFamilyCodesPrefDao().deleteAll()
                    item.canFamilyCodesPref?.let {
                        database.canFamilyCodesPrefDao().insertMultiple(it)
                    }
                }
            }

        }.asLiveData()
    }

    /**
     * The type codes are used only for the request. loadFromDb returns every cached row, whatever
     * codes were asked for.
     */
    fun getVehicleTypeCustomParams(vehicleTypeCodes: List<String>): LiveData<Resource<List<VehicleTypeCustomParameters>>> {
        return object : NetworkBoundResource<List<VehicleTypeCustomParameters>, List<VehicleTypeCustomParameters>>(appExecutors) {

            override fun getFetchStrategy() = LoadStrategy.NETWORK_FIRST

            override fun createCall(page: Int): LiveData<ApiResponse<List<VehicleTypeCustomParameters>>> {
                return endpoints.getAllowedParameters(vehicleTypeCodes.toMutableList())
            }

            override fun loadFromDb(): LiveData<List<VehicleTypeCustomParameters>> {
                return database.vehicleTypeCustomParametersDao().getAll()
            }

            override fun saveCallResult(item: List<VehicleTypeCustomParameters>) {
                // The response replaces the whole table, so the cache always matches the last
                // fetch.
                database.vehicleTypeCustomParametersDao().deleteAll()
                database.vehicleTypeCustomParametersDao().insertMultiple(item)
            }
        }.asLiveData()
    }

    /**
     * This only acts when the prefs resource is Success. For each vehicle, every pref whose
     * vehicleTypeCode matches the vehicle's type code sets both custom param codes. If several
     * prefs match, the last one wins. Any other resource state, or null, leaves the vehicles as
     * they are.
     */
    private fun List<Vehicle>.setCustomParamCodes(prefsList: Resource<List<CanFamilyCodesPref>>?): List<Vehicle> {
        if (prefsList is Success) {
            this.forEach { vehicle ->
                prefsList.data?.forEach { pref ->
                    if (pref.vehicleTypeCode == vehicle.type?.code) {
                        // Missing list entries give null. For example, a pref with only one CAN
                        // family code sets customParamOneCode and sets customParamTwoCode to null.
                        vehicle.customParamOneCode = pref.canFamilyCodes?.getOrNull(0)?.code
                        vehicle.customParamTwoCode = pref.canFamilyCodes?.getOrNull(1)?.code
                    }
                }
            }
        }
        return this
    }


    /**
     * On Success, each vehicle's high-severity read and unread counts are added to its
     * recentFaults. On Error, every vehicle gets 0. Loading or null leaves the counts untouched.
     */
    private fun List<Vehicle>.setRecentFaults(faultList: Resource<List<VehicleNotification>>?): List<Vehicle> {
        if (faultList is Success) {
            this.forEach { vehicle ->
                val vehicleFaults = faultList.data?.let { faultList ->
                    val list = ArrayList<VehicleNotification>()
                    faultList.forEach {
                        // Matching compares ids by equality. A vehicle with a null id therefore
                        // picks up every notification whose vehicle or vehicle id is null.
                        if (it.vehicle?.id == vehicle.id) list.add(it)
                    }
                    list
                }
                // An empty match list resets the count to 0. A null data list makes vehicleFaults
                // null, which takes the else branch and changes nothing.
                if (vehicleFaults?.isEmpty() == true) {
                    vehicle.recentFaults = 0
                } else {
                    // The sum starts from the vehicle's current recentFaults, or 0 when that is
                    // null. For example, a null count plus one fault with readCount 2 and
                    // unreadCount 3 gives 5.
                    vehicleFaults?.forEach { fault ->
                        fault.severity?.highSeverity?.readCount?.let {
                            vehicle.recentFaults = (vehicle.recentFaults ?: 0) + it.toInt()
                        }
                        fault.severity?.highSeverity?.unreadCount?.let {
                            vehicle.recentFaults = (vehicle.recentFaults ?: 0) + it.toInt()
                        }
                    }
                }
            }
        } else if (faultList is Error) {
            // When the notification load fails, every vehicle shows zero recent faults.
            this.forEach {
                vehicle -> vehicle.recentFaults = 0
            }
        }
        return this
    }

    // Network only: sends the preferences to the API and stores the submitted CAN family codes locally
    fun saveCustomParameters(userPreferences: CustomParameters): LiveData<Resource<Unit>> {
        return object : SimpleNetworkBoundResource<CustomParameters>(appExecutors) {

            override val fetchStrategy: RefreshStrategy
                get() = RefreshStrategy.NETWORK_ONLY

            override fun createCall(): LiveData<ApiResponse<CustomParameters>> {
                return endpoints.saveCustomParameters(userPreferences)
            }

            /**
             * What gets cached is the submitted object, not the response body. Rows are inserted
             * only when the list is non-empty, and existing prefs are not deleted first.
             */
            override fun saveCallResult() {
                userPreferences.canFamilyCodesPref?.let {
                    if (it.isNotEmpty()) {
                        database.canFamilyCodesPrefDao().insertMultiple(it)
                    }
                }
            }

            override fun processResponse(response: ApiSuccessResponse<CustomParameters>): CustomParameters {
                return response.body
            }

        }.asLiveData()
    }

    /**
     * Counts down the shared latch on the first terminal notification state. It needs a reference
     * to its source so it can remove itself.
     */
    class NotificationsLatchObserver(
        private val latch: CountDownLatch,
        private val source: LiveData<Resource<List<VehicleNotification>>>
    ) : Observer<Resource<List<VehicleNotification>>> {

        override fun onChanged(t: Resource<List<VehicleNotification>>) {
            onNotificationsLoaded(t)
        }

        fun onNotificationsLoaded(resource: Resource<List<VehicleNotification>>) {
            when (resource) {
                is Success, is Error -> {
                    latch.countDown()
                    // Removing the observer inside onChanged stops any more callbacks from this
                    // observeForever registration.
                    source.removeObserver(this)
                }
                else -> {}
            }
        }
    }

    /**
     * Works the same way as NotificationsLatchObserver but for the prefs load, and it also accepts
     * a null emission, which it ignores.
     */
    class PrefsLatchObserver(
        private val latch: CountDownLatch,
        private val source: LiveData<Resource<List<CanFamilyCodesPref>>>
    ) : Observer<Resource<List<CanFamilyCodesPref>>> {

        override fun onChanged(t: Resource<List<CanFamilyCodesPref>>?) {
            onPrefsLoaded(t)
        }

        fun onPrefsLoaded(resource: Resource<List<CanFamilyCodesPref>>?) {
            when (resource) {
                is Success, is Error -> {
                    latch.countDown()
                    source.removeObserver(this)
                }
                else -> {}
            }
        }
    }

    /**
     * Copies every vehicle emission into the result LiveData. A Success is turned into an error
     * that still carries the vehicle list when the notification load has not succeeded.
     */
    class FaultsVehicleObserver(
        private val notifications: LiveData<Resource<List<VehicleNotification>>>,
        private val result: MutableLiveData<Resource<List<Vehicle>>>
    ) : Observer<Resource<List<Vehicle>>> {

        override fun onChanged(t: Resource<List<Vehicle>>?) {
            onVehiclesLoaded(t)
        }

        fun onVehiclesLoaded(resource: Resource<List<Vehicle>>?) {
            when (resource) {
                is Success -> {
                    // This reads the notification LiveData's current value at the moment the
                    // vehicle emission arrives. It does not wait for a later update.
                    when(notifications.value) {
                        is Success -> result.value = resource
                        else -> result.value = Resource.error(
                            "Error Loading Faults Data",
                            resource.data
                        )
                    }
                }
                else -> result.value = resource
            }
        }

    }

    companion object
}
