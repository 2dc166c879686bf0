package com.evvolio.evo.ui.comparison

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import com.evvolio.evo.data.models.Error
import com.evvolio.evo.data.models.Loading
import com.evvolio.evo.data.models.Resource
import com.evvolio.evo.data.models.Success
import com.evvolio.evo.data.models.report.Fuel
import com.evvolio.evo.data.cache.LoadStrategy
import com.evvolio.evo.repository.VehicleRepository
import com.evvolio.evo.util.ui.TimeFormatter.utcFormat
import java.util.Date

/**
 * Loads fuel one vehicle at a time. Each result, or each request ending without one, triggers the
 * request for the next id, and the list is published once all ids have been requested.
 */
class FuelComparisonViewModel constructor(
        private val vehicleRepository: VehicleRepository
) : ViewModel() {
    private var fuelListSource: LiveData<Resource<List<Fuel>>>? = null

    private var currentFuelSource: LiveData<Resource<Fuel>>? = null
    private var index = 0

    private var fuelsLiveData: MutableLiveData<List<Fuel>> = MutableLiveData()
    private var fuels: MutableList<Fuel> = ArrayList()
    private val fuelObserver = object : Observer<Resource<Fuel>> {
        override fun onChanged(fuel: Resource<Fuel>?) {
            // Only a Loading resource without data waits; a request that ends without data (an
            // error, an empty reply) adds no fuel for that vehicle and the next one is requested.
            if (fuel != null && (fuel.data != null || fuel !is Loading)) {
                // Keeps only the first result per vehicleId, so repeat emissions for a vehicle
                // don't add duplicates.
                if (fuel.data != null) fuels.filter { it.vehicleId == fuel.data?.vehicleId }.firstOrNull() ?: fuels.add(fuel.data!!)

                if (index >= vehicleIds.size) {
                    fuelsLiveData.value = fuels
                    currentFuelSource?.removeObserver(this)
                } else {
                    fetchFuel()
                }
            }
        }
    }

    private var fuelsResourceLiveData: MutableLiveData<Resource<List<Fuel>>> = MutableLiveData()
    private var vehicleIds: List<String> = emptyList()

    private val fuelListObserver = object : Observer<Resource<List<Fuel>>> {
        override fun onChanged(it: Resource<List<Fuel>>) {
            getFuelResources().value = it
            if (it is Success || it is Error) {
                fuelListSource?.removeObserver(this)
            }
        }
    }

    private fun fetchFuel() {
        currentFuelSource?.removeObserver(fuelObserver)
        // The window runs from the UTC day's midnight to now. Both are formatted in UTC, as the Z
        // suffix appended says.
        val today = utcFormat("yyyy-MM-dd").format(Date().time) + "T00:00:00.000Z"
        val now = utcFormat("yyyy-MM-dd'T'HH:mm:ss").format(Date().time) + ".000Z"

        currentFuelSource = vehicleRepository.getFuel(vehicleIds[index], today, now, "60", LoadStrategy.NETWORK_FIRST)
        currentFuelSource?.observeForever(fuelObserver)
        // index now points at the next id to request.
        index += 1
    }

    fun getFuelsLiveData(): MutableLiveData<List<Fuel>> {
        return fuelsLiveData
    }

    fun getFuelResources(): MutableLiveData<Resource<List<Fuel>>> {
        return fuelsResourceLiveData
    }

    fun getFuels(): MutableList<Fuel> {
        return fuels
    }

    /**
     * vehicleIds must not be empty, because first() throws NoSuchElementException. index starts at
     * 1 because the first id is requested here.
     */
    fun loadFuelForVehicles(vehicleIds: List<String>) {
        fuels.clear()
        this.vehicleIds = vehicleIds

        currentFuelSource?.removeObserver(fuelObserver)
        val today = utcFormat("yyyy-MM-dd").format(Date().time) + "T00:00:00.000Z"
        val now = utcFormat("yyyy-MM-dd'T'HH:mm:ss").format(Date().time) + ".000Z"

        currentFuelSource = vehicleRepository.getFuel(vehicleIds.first(), today, now, "3600", LoadStrategy.NETWORK_FIRST)
        currentFuelSource?.observeForever(fuelObserver)
        index = 1
    }
}
