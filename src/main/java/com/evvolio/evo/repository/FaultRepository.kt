/*
 * Serves lists of vehicle faults as observable resources, either for one vehicle or for the whole
 * fleet. Each public method builds an anonymous NetworkBoundResource whose hooks supply four
 * things: the paged API call, the Room query that feeds the returned LiveData, how a page's
 * content is written into the fault table, and how cached rows are cleared. The caller's
 * LoadStrategy is passed through unchanged. Both variants store results only through
 * saveContentListToCache, leaving saveCallResult empty.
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
import com.evvolio.evo.data.models.faults.Fault
import com.evvolio.evo.data.models.paging.PagedResponse

class FaultRepository(private val database: MainDatabase, private val appExecutors: AppExecutors, private val endpoints: FleetApi) {

    fun getFaultsByVehicle(vehicleId: String, fetchStrategy: LoadStrategy): LiveData<Resource<List<Fault>>> {
        return object : NetworkBoundResource<List<Fault>, PagedResponse<Fault>>(appExecutors) {

            /**
             * The page number comes from the base class and is forwarded with the vehicle id;
             * nothing here tracks paging.
             */
            override fun createCall(page: Int): LiveData<ApiResponse<PagedResponse<Fault>>> {
                return endpoints.getAllFaultsByVehicle(vehicleId, page)
            }


            override fun getFetchStrategy(): LoadStrategy {
                return fetchStrategy
            }


            override fun loadFromDb(): LiveData<List<Fault>> {
                return database.faultDao().getFaultsByVehicle(vehicleId)
            }


            override fun saveContentListToCache(contentList: List<Fault>) {
                // Used only for its side effect: each fault is stamped with the requested vehicle
                // id, so stored rows match the by-vehicle query in loadFromDb.
                contentList.map {
                    it.vehicleId = vehicleId
                }
                // Faults whose id is null are dropped before insertion.
                database.faultDao().insertMultiple(contentList.filter { it.id != null })
            }


            /**
             * Clears only this vehicle's faults, leaving other vehicles' cached rows in place.
             */
            override fun deleteAllFromCache() {
                database.faultDao().deleteFaultsByVehicleId(vehicleId)
            }


            /**
             * Storage happens in saveContentListToCache; this hook does nothing.
             */
            override fun saveCallResult(item: PagedResponse<Fault>) {

            }
        }.asLiveData()
    }

    fun getFaults(fetchStrategy: LoadStrategy): LiveData<Resource<List<Fault>>> {
        return object : NetworkBoundResource<List<Fault>, PagedResponse<Fault>>(appExecutors) {

            override fun saveContentListToCache(contentList: List<Fault>) {
                // Unlike the by-vehicle variant, rows keep whatever vehicle id the server sent.
                database.faultDao().insertMultiple(contentList.filter { it.id != null })
            }


            override fun getFetchStrategy(): LoadStrategy {
                return fetchStrategy
            }


            override fun loadFromDb(): LiveData<List<Fault>> {
                return database.faultDao().getAll()
            }


            /**
             * Clears the whole fault table.
             */
            override fun deleteAllFromCache() {
                database.faultDao().deleteAll()
            }


            override fun createCall(page: Int): LiveData<ApiResponse<PagedResponse<Fault>>> {
                return endpoints.getAllFaults(page)
            }


            override fun saveCallResult(item: PagedResponse<Fault>) {

            }
        }.asLiveData()
    }
}
