/*
 * Loads CAN family preferences from the repository, then uses their vehicle type codes to request
 * vehicle type custom parameters, chaining the two LiveData sources through forever-observers.
 * canFamilyObserver starts the second request, and vehicleTypeObserver publishes both results, so
 * canFamilyResult turns into Success only after the vehicle types arrive. loadCanFamilyCodes
 * starts the chain, and the shared canFamilyCodes list carries preferences between the two steps.
 */
package com.evvolio.evo.ui.dashboard.fleet.vehicleList.settings.customParams

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel

import com.evvolio.evo.data.cache.LoadStrategy
import com.evvolio.evo.data.models.Error
import com.evvolio.evo.data.models.Resource
import com.evvolio.evo.data.models.Source
import com.evvolio.evo.data.models.Success
import com.evvolio.evo.data.models.vehicles.CustomParams.CanFamilyCodesPref
import com.evvolio.evo.data.models.vehicles.VehicleTypeCustomParams.VehicleTypeCustomParameters
import com.evvolio.evo.repository.VehicleRepository

/**
 * VM that holds [vehicleTypeResult] with a list of [VehicleTypeCustomParameters].
 *
 */
class CustomParamsViewModel(private val repository: VehicleRepository) : ViewModel() {


    /**
     * Current repository sources, kept so each reload can detach the observer from the previous
     * one, since observeForever is not tied to a lifecycle.
     */
    private var vehicleTypeSource: LiveData<Resource<List<VehicleTypeCustomParameters>>>? = null
    private var canFamilySource: LiveData<Resource<List<CanFamilyCodesPref>>>? = null

    val vehicleTypeResult = MutableLiveData<Resource<List<VehicleTypeCustomParameters>>>()
    val canFamilyResult = MutableLiveData<Resource<List<CanFamilyCodesPref>>>()
    val corpObject = MutableLiveData<Boolean>()
    /**
     * Cleared and refilled on each Success, so the filter in vehicleTypeObserver sees only the
     * latest preferences.
     */
    val canFamilyCodes = ArrayList<CanFamilyCodesPref>()



    private val canFamilyObserver = object : Observer<Resource<List<CanFamilyCodesPref>>> {
        override fun onChanged(t: Resource<List<CanFamilyCodesPref>>?) {
            // Only Success moves the chain forward, and other states go straight to
            // canFamilyResult. A Success with null data stops here and publishes nothing.
            if (t is Success) {
                canFamilyCodes.clear()
                canFamilyCodes.addAll(t.data ?: ArrayList())

                // Detaching after the first Success stops later emissions from this source from
                // issuing another vehicle type request.
                canFamilySource?.removeObserver(this)

                val vehicleTypeCodes = ArrayList<String>()
                if (t.data != null) {
                    t.data!!.forEach {
                        vehicleTypeCodes.add(it.vehicleTypeCode!!)
                    }
                    requestVehicleTypes(vehicleTypeCodes)
                }
            } else {
                canFamilyResult.value = t
            }
        }
    }

    private val vehicleTypeObserver = object : Observer<Resource<List<VehicleTypeCustomParameters>>> {
        override fun onChanged(t: Resource<List<VehicleTypeCustomParameters>>?) {
            vehicleTypeResult.value = t
            // Loading states keep the observer attached until a final Success or Error arrives.
            if (t is Success || t is Error) {
                vehicleTypeSource?.removeObserver(this)
            }

            if (t is Success) {
                val vehicleTypes = vehicleTypeResult.value?.data ?: ArrayList()
                // Keeps preferences whose vehicle type code appears among the returned types, so
                // prefs A, B and C with types A and C give prefs A and C.
                val matchingPrefs = canFamilyCodes.filter {
                    val canCode = it.vehicleTypeCode
                    vehicleTypes.firstOrNull {
                        it.code == canCode
                    } != null
                }
                canFamilyResult.value = Success(matchingPrefs, Source.NETWORK)
            } else if (t is Error) {
                canFamilyResult.value = Resource.error("", ArrayList())
            }
        }
    }

    /**
     * Loads a preference-list of pairs<CAN family, VehicleType codes>
     */
    fun loadCanFamilyCodes(fetchStrategy: LoadStrategy) {
        canFamilySource?.removeObserver(canFamilyObserver)

        canFamilySource = repository.getCanFamilyCodesPrefs(fetchStrategy)
        canFamilySource?.observeForever(canFamilyObserver)
    }

    private fun requestVehicleTypes(vehicleTypeCodes : List<String>) {
        vehicleTypeSource?.removeObserver(vehicleTypeObserver)

        vehicleTypeSource = repository.getVehicleTypeCustomParams(vehicleTypeCodes)
        vehicleTypeSource?.observeForever(vehicleTypeObserver)

    }
}
