/*
 * Supplies custom performance notifications, as a list for one vehicle fetched from the network
 * and as a single notification read from the local cache. The vehicle list always goes network
 * first. The unfiltered API response is narrowed by filterRecentNotifications to this vehicle's
 * notifications from the last six days, and that result replaces the cached table; the DAO's
 * by-vehicle query then feeds the returned LiveData. The single-notification lookup is cache-only,
 * so it sees only what an earlier vehicle load stored.
 */
package com.evvolio.evo.repository

import androidx.lifecycle.LiveData
import com.evvolio.evo.api.FleetApi
import com.evvolio.evo.app.AppExecutors
import com.evvolio.evo.data.cache.LoadStrategy
import com.evvolio.evo.data.cache.NetworkBoundResource
import com.evvolio.evo.data.database.MainDatabase
import com.evvolio.evo.data.models.ApiResponse
import com.evvolio.evo.data.models.Resource
import com.evvolio.evo.data.models.customPerformanceNotifications.CustomPerformanceNotification
import com.evvolio.evo.data.models.paging.NonPagedResponse
import com.evvolio.evo.data.models.vehicles.Vehicle
import java.util.Calendar
import java.util.TimeZone

class PerformanceNotificationRepository(private val database: MainDatabase, private val appExecutors: AppExecutors, private val endpoints: FleetApi) {

    fun getVehicleNotifications(vehicle: Vehicle): LiveData<Resource<List<CustomPerformanceNotification>>> {
        return loadCustomPerformanceNotifications(vehicle)
    }

    private fun loadCustomPerformanceNotifications(vehicle: Vehicle): LiveData<Resource<List<CustomPerformanceNotification>>> {
        return object : NetworkBoundResource<List<CustomPerformanceNotification>, NonPagedResponse<CustomPerformanceNotification>>(appExecutors) {


            override fun getFetchStrategy(): LoadStrategy {
                // Fixed here; callers cannot choose a strategy.
                return LoadStrategy.NETWORK_FIRST
            }


            override fun loadFromDb(): LiveData<List<CustomPerformanceNotification>> {
                return database.customPerformanceNotificationDao().getAllByVehicleId(vehicle.id)
            }


            override fun saveCallResult(item: NonPagedResponse<CustomPerformanceNotification>) {
                // A null or empty response leaves the cache as it was.
                item.content?.let {
                    if (it.isNotEmpty()) {
                        // Clears notifications for every vehicle, not just this one, so after a
                        // load only this vehicle's recent notifications remain cached.
                        database.customPerformanceNotificationDao().deleteAll()

                        database.customPerformanceNotificationDao().insertMultiple(filterRecentNotifications(vehicle.id, it))
                    }

                }

            }


            override fun deleteAllFromCache() {
                database.customPerformanceNotificationDao().deleteAll()
            }


            override fun createCall(page: Int): LiveData<ApiResponse<NonPagedResponse<CustomPerformanceNotification>>> {
                // The endpoint takes neither page nor vehicle; narrowing to the vehicle happens in
                // saveCallResult.
                return endpoints.getCanPerformanceNotifications()
            }


        }.asLiveData()
    }

    // Keeps the given vehicle's notifications dated after the cutoff of [days] days ago.
    private fun filterRecentNotifications(vehicleId: String, list: List<CustomPerformanceNotification>, days: Int = 6): List<CustomPerformanceNotification> {
        // Made in UTC, so the zeroed fields give midnight of UTC's date (setting the zone later
        // would keep the device zone's date).
        val xDaysAgo = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        xDaysAgo.set(Calendar.HOUR_OF_DAY, 0)
        xDaysAgo.set(Calendar.MINUTE, 0)
        xDaysAgo.set(Calendar.SECOND, 0)
        xDaysAgo.set(Calendar.MILLISECOND, 0)
        // With the default 6 days the offset is 518,400,000 ms; run on the 10th in UTC, the cutoff
        // is midnight UTC of the 4th. The product is Int arithmetic, in range up to 24 days and
        // wrapping from 25.
        xDaysAgo.timeInMillis = xDaysAgo.timeInMillis - days * 24 * 60 * 60 * 1000
        val filteredResults = mutableListOf<CustomPerformanceNotification>()
        list.forEach {
            // A null date fails the test, and after is strict, so a notification stamped exactly
            // at the cutoff is dropped.
            if ((it.notificationDate?.after(xDaysAgo.time) ?: false) && it.vehicleId == vehicleId) {
                filteredResults.add(it)
            }

        }
        return filteredResults
    }

    fun getCustomPerformanceNotification(cpnId: String): LiveData<Resource<CustomPerformanceNotification>> {
        return object : NetworkBoundResource<CustomPerformanceNotification, NonPagedResponse<CustomPerformanceNotification>>(appExecutors) {


            override fun getFetchStrategy(): LoadStrategy {
                // Never calls the network: createCall returns null and the save and delete hooks
                // do nothing.
                return LoadStrategy.CACHE_ONLY
            }


            override fun loadFromDb(): LiveData<CustomPerformanceNotification> {
                return database.customPerformanceNotificationDao().getCpnByCpnId(cpnId)
            }


            override fun saveCallResult(item: NonPagedResponse<CustomPerformanceNotification>) {

            }


            override fun deleteAllFromCache() {

            }


            override fun createCall(page: Int): LiveData<ApiResponse<NonPagedResponse<CustomPerformanceNotification>>>? {
                return null
            }


        }.asLiveData()
    }
}
