/*
 * Loads a vehicle's record, its fuel and duty readings, their list forms and its faults from two
 * repositories, and republishes each result through its own MutableLiveData for views to observe.
 * Each load method detaches the observer from the previous source LiveData, asks the repository
 * for a new one, and attaches the matching observer with observeForever. Only the latest request
 * for each kind therefore feeds its output. Each observer copies every value to its output and
 * detaches itself once a Success or Error arrives; any other Resource value passes through and
 * keeps it attached. formatLastUpdate is a standalone helper that turns a timestamp into display
 * text.
 */
package com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails

import android.content.Context
import androidx.core.os.ConfigurationCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.evvolio.evo.data.cache.LoadStrategy
import com.evvolio.evo.data.models.Error
import com.evvolio.evo.data.models.Resource
import com.evvolio.evo.data.models.Success
import com.evvolio.evo.data.models.faults.Fault
import com.evvolio.evo.data.models.report.Duty
import com.evvolio.evo.data.models.report.Fuel
import com.evvolio.evo.data.models.vehicles.Vehicle
import com.evvolio.evo.repository.FaultRepository
import com.evvolio.evo.repository.VehicleRepository
import com.cnhind.afsconnectmobile.R
import com.evvolio.evo.util.ui.TimeFormatter.utcFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class VehicleDetailsViewModel(
        private val vehicleRepository: VehicleRepository,
        private val faultRepository: FaultRepository
) : ViewModel() {

    /**
     * Each source field holds the LiveData last returned by a repository call. It is kept so the
     * observer can be removed from it before the field is replaced or after a final result
     * arrives.
     */
    private var vehicleSource: LiveData<Resource<Vehicle>>? = null
    private var fuelSource: LiveData<Resource<Fuel>>? = null
    private var dutySource: LiveData<Resource<Duty>>? = null
    private var faultSource: LiveData<Resource<List<Fault>>>? = null

    private var dutiesSource: LiveData<Resource<List<Duty>>>? = null
    private var fuelsSource: LiveData<Resource<List<Fuel>>>? = null

    // These public MutableLiveData are the ones which the fragments should be observing rather than
    // the 'Source' LiveData
    var vehicleData = MutableLiveData<Resource<Vehicle>>()
        private set
    var fuelData = MutableLiveData<Resource<Fuel>>()
        private set
    var dutyData = MutableLiveData<Resource<Duty>>()
        private set
    val faultData = MutableLiveData<Resource<List<Fault>>>()

    var dutiesData = MutableLiveData<Resource<List<Duty>>>()
        private set
    var fuelsData = MutableLiveData<Resource<List<Fuel>>>()
        private set

    /**
     * observeForever delivers values on the main thread, which the plain value assignment below
     * requires.
     */
    private val vehicleObserver: Observer<Resource<Vehicle>> = Observer { res ->
        vehicleData.value = res

        // If we received a response, remove the Observer from the source to avoid receiving any
        // more values
        if (res is Success || res is Error) {
            // Removing from the current vehicleSource reaches the LiveData that sent this value,
            // because loadDetails and loadVehicle detach from the old source before they swap in a
            // new one.
            vehicleSource?.removeObserver(vehicleObserver)
        }
    }

    /**
     * The remaining observers follow the same pattern as vehicleObserver, each for its own source
     * and output pair.
     */
    private val fuelObserver: Observer<Resource<Fuel>> = Observer { res ->
        fuelData.value = res

        if (res is Success || res is Error) {
            fuelSource?.removeObserver(fuelObserver)
        }
    }

    private val dutyObserver: Observer<Resource<Duty>> = Observer { res ->
        dutyData.value = res

        if (res is Success || res is Error) {
            dutySource?.removeObserver(dutyObserver)
        }
    }

    private val dutiesObserver: Observer<Resource<List<Duty>>> = Observer { res ->
        dutiesData.value = res

        if (res is Success || res is Error) {
            dutiesSource?.removeObserver(dutiesObserver)
        }
    }

    private val fuelsObserver: Observer<Resource<List<Fuel>>> = Observer { res ->
        fuelsData.value = res

        if (res is Success || res is Error) {
            fuelsSource?.removeObserver(fuelsObserver)
        }
    }

    private val faultsObserver: Observer<Resource<List<Fault>>> = Observer { res ->
        faultData.value = res

        if (res is Success || res is Error) {
            faultSource?.removeObserver(faultsObserver)
        }
    }

    /**
     * Starts five CACHE_FIRST requests at once: the vehicle, one fuel reading, one duty reading,
     * and the duty and fuel lists. All but the vehicle share one time window taken from
     * vehicle.lastUpdate. Faults are not loaded here; loadFaults must be called separately.
     */
    fun loadDetails(vehicle: Vehicle) {
        vehicleSource?.removeObserver(vehicleObserver)
        // Fetches the vehicle again by its id instead of publishing the passed object, so
        // vehicleData reflects what the repository returns.
        vehicleSource = vehicleRepository.getVehicle(vehicle.id, LoadStrategy.CACHE_FIRST)
        vehicleSource?.observeForever(vehicleObserver)

        // Midnight UTC of the UTC calendar day of lastUpdate, so the window starts before its end.
        // A null lastUpdate uses the current time.
        val startTime = "${utcFormat("yyyy-MM-dd").format(vehicle.lastUpdate?.time
                ?: Date())}T00:00:00.000Z"

        // Like startTime, this is formatted in UTC. Milliseconds are always written as .000.
        val dateFormat = utcFormat("yyyy-MM-dd'T'HH:mm:ss")
        // For a lastUpdate of 14:25:07.640 UTC, startTime ends in T00:00:00.000Z of that day and
        // endTime ends in T14:25:07.000Z. Both read lastUpdate or the clock separately, so with a
        // null lastUpdate each gets its own current time.
        val endTime = "${dateFormat.format(vehicle.lastUpdate?.time ?: Date())}.000Z"

        fuelSource?.removeObserver(fuelObserver)
        fuelSource = vehicleRepository.getFuel(vehicle.id, startTime, endTime, "3600", LoadStrategy.CACHE_FIRST)
        fuelSource?.observeForever(fuelObserver)

        dutySource?.removeObserver(dutyObserver)
        dutySource = vehicleRepository.getDuty(vehicle.id, startTime, endTime, "60", LoadStrategy.CACHE_FIRST)
        dutySource?.observeForever(dutyObserver)

        dutiesSource?.removeObserver(dutiesObserver)
        // Requests the list for this vehicle alone, for the same window as its duty and fuel, which
        // the list's rows replace in the cache.
        dutiesSource = vehicleRepository.getDutyList(arrayListOf(vehicle.id), startTime, endTime, LoadStrategy.CACHE_FIRST)
        dutiesSource?.observeForever(dutiesObserver)

        fuelsSource?.removeObserver(fuelsObserver)
        fuelsSource = vehicleRepository.getFuelList(arrayListOf(vehicle.id), startTime, endTime, LoadStrategy.CACHE_FIRST)
        fuelsSource?.observeForever(fuelsObserver)
    }

    /**
     * Defaults to CACHE_FIRST; callers can pass another strategy to change how the repository
     * loads the faults.
     */
    fun loadFaults(vehicleId: String, fetchStrategy: LoadStrategy = LoadStrategy.CACHE_FIRST) {
        faultSource?.removeObserver(faultsObserver)
        faultSource = faultRepository.getFaultsByVehicle(vehicleId, fetchStrategy)
        faultSource?.observeForever(faultsObserver)
    }

    /**
     * With a date, returns "<short date> | <h:mm a>" lowercased, for example "… | 2:05 pm". The
     * date format comes from the system date settings, the time from the first configuration
     * locale, and lowercasing uses the default locale. With a null date, returns the string
     * resource filled with defaultValue.
     */
    fun formatLastUpdate(context: Context, date: Date?, defaultValue: String): String {
        return date?.let {
            val locale = ConfigurationCompat.getLocales(context.resources.configuration).get(0)
            val timeFormatter = SimpleDateFormat("h:mm a", locale)
            val dateFormatter = android.text.format.DateFormat.getDateFormat(context)

            // This return leaves formatLastUpdate itself from inside the inline let, so the run
            // block below runs only when date is null.
            return ("${dateFormatter.format(date.time)} | " +
                    "${timeFormatter.format(date.time)}").lowercase(Locale.getDefault())
        } ?: run {
            context.getString(R.string.vehicle_card_updated_timestamp, defaultValue)
        }
    }

    /**
     * Shares vehicleSource and vehicleObserver with loadDetails, so whichever of the two is called
     * last feeds vehicleData.
     */
    fun loadVehicle(id: String, fetchStrategy: LoadStrategy = LoadStrategy.CACHE_FIRST) {
        vehicleSource?.removeObserver(vehicleObserver)
        vehicleSource = vehicleRepository.getVehicle(id, fetchStrategy)
        vehicleSource?.observeForever(vehicleObserver)
    }
}
