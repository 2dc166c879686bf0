/*
 * Loads vehicles from the repository and republishes each Resource it emits through the vehicles
 * LiveData. The observer detaches itself once a Success or Error arrives. While a load is still
 * observed, further calls are ignored.
 */
package com.evvolio.evo.ui.company

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import com.evvolio.evo.data.models.Error
import com.evvolio.evo.data.models.Resource
import com.evvolio.evo.data.models.Success
import com.evvolio.evo.data.models.vehicles.Vehicle
import com.evvolio.evo.repository.VehicleRepository
import com.evvolio.evo.data.cache.LoadStrategy

class VehicleListViewModel(private val vehicleRepository: VehicleRepository) : ViewModel() {

    private var vehiclesSource: LiveData<Resource<List<Vehicle>>>? = null

    val vehicles = MutableLiveData<Resource<List<Vehicle>>>()

    fun loadVehicles(fetchStrategy: LoadStrategy = LoadStrategy.CACHE_ONLY) {
        // A source still has observers only until it emits Success or Error, so this skips a new
        // request while one is in progress.
        if (vehiclesSource?.hasActiveObservers() == true) return

        vehiclesSource = vehicleRepository.getVehicles(fetchStrategy)

        val observer = object : Observer<Resource<List<Vehicle>>> {
            override fun onChanged(t: Resource<List<Vehicle>>) {
                vehicles.value = t

                // Other Resource states keep the observer attached, so later updates keep flowing
                // into vehicles.
                when (t) {
                    is Success, is Error -> {
                        vehiclesSource?.removeObserver(this)
                    }
                    else -> {}
                }
            }
        }

        // observeForever has no lifecycle owner, so only the removal on Success or Error detaches
        // it; LiveData requires this call, and setting value, on the main thread.
        vehiclesSource?.observeForever(observer)
    }
}
