/*
 * Loads vehicles, narrows them to one selected company, and then loads faults for the narrowed
 * list. fetchVehicles observes the repository until a Success or Error arrives, copies every
 * emission to vehiclesResult, and routes each one. If no company is selected yet, the cached user
 * profile is read first so a default can be chosen and stored. filterVehicles then keeps the
 * vehicles in that company's fleet, starts the fault load and rebuilds categories.
 * filteredVehicles is then driven by the fault load's state, and mFaults backs the fault counts.
 * The selection is held in selectedCompany and in the "selected_company" and "default_company"
 * preferences.
 */
package com.evvolio.evo.ui.summary

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.evvolio.evo.App
import com.evvolio.evo.data.cache.LoadStrategy
import com.evvolio.evo.data.models.Error
import com.evvolio.evo.data.models.Loading
import com.evvolio.evo.data.models.Resource
import com.evvolio.evo.data.models.Success
import com.evvolio.evo.data.models.faults.Fault
import com.evvolio.evo.data.models.login.UserProfile
import com.evvolio.evo.data.models.vehicles.Fleet
import com.evvolio.evo.data.models.vehicles.Vehicle
import com.evvolio.evo.repository.FaultRepository
import com.evvolio.evo.repository.UserRepository
import com.evvolio.evo.repository.VehicleRepository
import com.evvolio.evo.ui.summary.model.SummaryWidget as WidgetOrder
import com.cnhind.afsconnectmobile.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import net.grandcentrix.tray.AppPreferences

class VehicleListViewModel(
    private val vehicleRepository: VehicleRepository,
    private val faultRepository: FaultRepository,
    private val userProfileRepository: UserRepository,
    private val appPreferences: AppPreferences
) : ViewModel() {

    /**
     * Kept so fetchVehicles and fetchFaults can ask whether a vehicle load is still being
     * observed, and so the observer can detach itself.
     */
    private var vehiclesSource: LiveData<Resource<List<Vehicle>>>? = null
    private var faultsSource: LiveData<Resource<List<Fault>>>? = null
    val vehiclesResult = MutableLiveData<Resource<List<Vehicle>>>()
    val faultsResult = MutableLiveData<Resource<List<Fault>>>()
    /**
     * Holds the company-filtered vehicles. For a Success or Error it is written only by the fault
     * observer, so it carries the fault load's state rather than the vehicle load's.
     */
    val filteredVehicles = MutableLiveData<Resource<List<Vehicle>>>()

    /**
     * Must not be read before the first fault emission: as a lateinit it throws until fetchFaults'
     * observer assigns it.
     */
    private lateinit var mFaults: List<Fault>
    private var selectedCompany: String? = null
    /**
     * Until buildCategories runs, each read returns a new empty map rather than null.
     */
    var categories: MutableMap<String, Category>? = null
        private set
        get() = field ?: HashMap()

    /**
     * With a stored selection, routeVehicles skips the user-profile lookup from the first load.
     */
    init {
        selectedCompany = appPreferences.getString("selected_company", null)
    }

    /**
     * Only changes the in-memory value and does not refilter; the next routed vehicle emission
     * uses it.
     */
    fun setSelectedCompany(company: String?) {
        selectedCompany = company
    }

    /**
     * Returns an empty list when the key is absent; otherwise the stored JSON is parsed by Gson,
     * and its elements may be null.
     */
    fun loadVehicleTypes(): ArrayList<Category> {
        return if (!appPreferences.contains("vehicle_type_pref")) {
            arrayListOf()
        } else {
            val json: String? =
                appPreferences.getString("vehicle_type_pref")
            Gson().fromJson(json, object : TypeToken<ArrayList<Category?>?>() {}.type)
        }
    }

    fun loadWidgetOrder(): MutableList<WidgetOrder> {
        return if (appPreferences.contains("widgets_order_pref")) {
            val stringWidgets = appPreferences.getString("widgets_order_pref")
            Gson().fromJson(stringWidgets, object : TypeToken<MutableList<WidgetOrder>>() {}.type)
        } else {
            mutableListOf()
        }
    }


    /**
     * While an earlier load is still observed, the call is ignored, so repeated calls do not start
     * parallel loads.
     */
    fun fetchVehicles(fetchStrategy: LoadStrategy = LoadStrategy.CACHE_FIRST) {
        if (vehiclesSource?.hasActiveObservers() == true) return

        vehiclesSource = vehicleRepository.getVehicles(fetchStrategy)
        // observeForever is not tied to a lifecycle, so the observer stays attached through
        // Loading emissions and is removed only on a terminal state.
        vehiclesSource!!.let { source ->
                source.observeForever(object : Observer<Resource<List<Vehicle>>> {
                    override fun onChanged(it: Resource<List<Vehicle>>) {
                        vehiclesResult.value = it

                        // The observer is removed before routing, so a Success or Error gets past
                        // the active-observer check in fetchFaults.
                        if (it is Success || it is Error) {
                            vehiclesSource?.removeObserver(this)
                        }

                        routeVehicles(it, fetchStrategy)
                    }
                })
            }
    }

    /**
     * Keys are type codes; the first vehicle seen with a code supplies its name, and vehicles
     * without a code are skipped. For types A, B, A, the map gets two entries. The whole map is
     * replaced each call.
     */
    private fun buildCategories(vehicles: List<Vehicle>) {
        val categories = mutableMapOf<String, Category>()
        for (vehicle in vehicles) {
            if (vehicle.type?.code != null) {
                if (!categories.containsKey(vehicle.type?.code ?: "")) {
                    categories[vehicle.type?.code ?: ""] =
                        Category(vehicle.type?.name ?: "", null, vehicle.type?.code ?: "")
                }
            }
        }
        this.categories = categories
    }

    /**
     * A Loading emission is routed while fetchVehicles' observer is still attached, so it stops
     * here; a Success or Error is routed after that observer is removed.
     */
    private fun fetchFaults(vehicles: List<Vehicle>, fetchStrategy: LoadStrategy) {
        // Faults are not requested while the vehicles source still has an active observer.
        if (vehiclesSource?.hasActiveObservers() == true) return

        faultsSource = faultRepository.getFaults(fetchStrategy)
            .also { source ->
                source.observeForever(object : Observer<Resource<List<Fault>>> {
                    override fun onChanged(it: Resource<List<Fault>>) {
                        faultsResult.value = it
                        // A null payload becomes an empty list, so the counts read zero rather
                        // than failing.
                        mFaults = it.data ?: arrayListOf()
                        when (it) {
                            is Loading -> filteredVehicles.value =
                                Resource.loading(arrayListOf(), it.source)

                            is Success -> filteredVehicles.value =
                                Resource.success(vehicles, it.source)

                            is Error -> filteredVehicles.value =
                                Resource.error(it.message, vehicles)
                        }

                        if (it is Success || it is Error) {
                            faultsSource?.removeObserver(this)
                        }
                    }
                })
            }
    }

    /**
     * Matches a fault to the vehicle by assetDetail id. For a vehicle with two "HIGH" faults and
     * one "LOW", severity "HIGH" gives 2 and null gives 3.
     */
    fun countFaults(vehicle: Vehicle, severity: String?): Int{
       return  if (severity == null) {
            mFaults.count { it.assetDetail?.id == vehicle.id}
        } else {
            mFaults.count { it.assetDetail?.id == vehicle.id && it.severity == severity }
        }
    }


    /**
     * Calls countFaults once per vehicle, so every vehicle scans the whole fault list.
     */
    fun countVehiclesWithFaults(vehicles: List<Vehicle>, severity: String?) : Int {

        return vehicles.count { countFaults(it, severity) > 0 }
    }

    /**
     * Each call adds its own observer to the profile source. On Error, filtering runs with
     * selectedCompany still null, which keeps every vehicle.
     */
    private fun resolveCompanyAndFilter(
        vehiclesResource: Resource<List<Vehicle>>?,
        fetchStrategy: LoadStrategy
    ) {
        val userProfileLiveData = userProfileRepository.getCachedUserProfile()

        userProfileLiveData.observeForever(object : Observer<Resource<UserProfile>> {
            override fun onChanged(resourceUserProfile: Resource<UserProfile>) {
                if (resourceUserProfile is Loading) return
                if (resourceUserProfile is Error) {
                    userProfileLiveData.removeObserver(this)
                    filterVehicles(vehiclesResource, fetchStrategy)
                    return
                }
                if (resourceUserProfile is Success) {
                    userProfileLiveData.removeObserver(this)
                    // With no vehicle data, no default is chosen, and selectedCompany can stay
                    // null for the next emission.
                    vehiclesResource?.data?.let { vehicles ->
                        val allFleets = vehicles
                            .flatMap { vehicle -> vehicle.fleets.orEmpty() }
                            .distinctBy { f -> f.name }
                        chooseDefaultCompany(allFleets, resourceUserProfile.data)
                    }
                    filterVehicles(vehiclesResource, fetchStrategy)
                }
            }
        })
    }

    /**
     * Defaults are written only when neither preference is set. One fleet makes it the default.
     * With several fleets, a non-dealer gets the fleet whose name matches their company name,
     * ignoring case, and otherwise the "all companies" label, which dealers and profiles without
     * a dealer flag always get. With no fleets, nothing is written.
     */
    private fun chooseDefaultCompany(allFleets: List<Fleet>, userProfile: UserProfile?) {
        val selected = appPreferences.getString("selected_company", null)
        val def      = appPreferences.getString("default_company",  null)

        if (selected == null && def == null) {
            if (allFleets.size == 1) {
                appPreferences.put("selected_company", allFleets[0].name)
                appPreferences.put("default_company",  allFleets[0].name)
            } else if (allFleets.size > 1 && userProfile != null) {
                if (userProfile.isDealer == false) {
                    val userCompanyName = userProfile.companyName?.lowercase()
                    val matchName = allFleets.firstOrNull { f ->
                        f.name?.lowercase() == userCompanyName
                    }?.name
                    if (matchName != null) {
                        appPreferences.put("selected_company", matchName)
                        appPreferences.put("default_company",  matchName)
                    } else {
                        val all = App.getInstance()!!.getString(R.string.all_companies)
                        appPreferences.put("selected_company", all)
                        appPreferences.put("default_company",  all)
                    }
                } else {
                    val all = App.getInstance()!!.getString(R.string.all_companies)
                    appPreferences.put("selected_company", all)
                    appPreferences.put("default_company",  all)
                }
            }
        }

        // If a default exists but no selection does, the default is copied into the selection; for
        // example, default "North" gives both values "North". With nothing stored, selectedCompany
        // stays null and the next emission repeats the profile lookup.
        val finalSelected = appPreferences.getString("selected_company", null)
        val finalDefault  = appPreferences.getString("default_company",  null)

        if (finalSelected == null && finalDefault != null) {
            appPreferences.put("selected_company", finalDefault)
        }
        selectedCompany = finalSelected ?: finalDefault
    }

    fun searchVehicles(vehicles: List<Vehicle>, query: CharSequence?): List<Vehicle> {
        // The length is checked before trimming, so a query of two spaces passes, yields only an
        // empty term, and still returns every vehicle.
        if (query != null && query.length >= 2) {
            val terms = query.toString().trim().split("\\s+".toRegex())
            return vehicles.filter { vehicle -> matchesAllTerms(vehicle, terms) }
        } else {
            return vehicles
        }
    }

    /**
     * A vehicle matches when each non-empty term appears somewhere in at least one listed field.
     * For "deere 8r", one field may hold "Deere" and another "8R". With no terms left, all()
     * returns true.
     */
    private fun matchesAllTerms(vehicle: Vehicle, terms: List<String>): Boolean {
        return terms
            .filter { it.isNotEmpty() }
            .all { term ->
                // Each term is matched literally, ignoring case.
                val pattern = Regex("\\Q${term.trim()}\\E", RegexOption.IGNORE_CASE)

                // Only the single fleet's name is searched here, while company filtering uses the
                // fleets list; null fields never match.
                listOf(
                    vehicle.fleet?.name,
                    vehicle.vehicleName,
                    vehicle.brand,
                    vehicle.companyName,
                    vehicle.model,
                    vehicle.serialNumber
                ).any { field -> field?.let { pattern.containsMatchIn(it) } ?: false }
            }
    }


    private fun routeVehicles(
        vehiclesResource: Resource<List<Vehicle>>?,
        fetchStrategy: LoadStrategy
    ) {
        // A null selection means none is known yet, so the profile is consulted before filtering.
        if (selectedCompany == null) {
            resolveCompanyAndFilter(vehiclesResource, fetchStrategy)
        } else {
            filterVehicles(vehiclesResource, fetchStrategy)
        }
    }

    private fun filterVehicles(
        vehiclesResource: Resource<List<Vehicle>>?,
        fetchStrategy: LoadStrategy
    ) {
        val filtered = arrayListOf<Vehicle>()
        // The "all companies" label, like a null selection, keeps every vehicle; otherwise a
        // vehicle is kept when one of its fleets has exactly the selected name, including case.
        if (selectedCompany != null && selectedCompany != App.getInstance()!!.getString(R.string.all_companies)) {
            vehiclesResource?.data?.forEach { vehicle ->
                vehicle.fleets?.forEach { fleet ->
                    if (fleet.name == selectedCompany) {
                        filtered.add(vehicle)
                    }
                }
            }
        } else {
            vehiclesResource?.data?.let { filtered.addAll(it) }
        }
        // Faults are requested for the filtered list, so the fault observer later publishes
        // exactly these vehicles.
        fetchFaults(filtered, fetchStrategy)
        buildCategories(filtered)
        // Only a Loading state is published here, with an empty list; the fault observer publishes
        // Success and Error.
        if (vehiclesResource is Loading) {
            filteredVehicles.value = Resource.loading(arrayListOf(), vehiclesResource.source)
        }
    }

}
