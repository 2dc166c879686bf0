/*
 * Loads the user's vehicles, copies each repository emission into rawVehicles and publishes a copy
 * filtered by company into filteredVehicles, keeping the same loading, success or error state.
 * Control runs from loadVehicles to dispatchResource. While selectedCompany is null it goes
 * through resolveCompanies and chooseSelectedCompany, which pick a company from the vehicles'
 * fleets and the user profile, and then through filterAndPublish. The chosen company is shared
 * between the selectedCompany field and the "selected_company" and "default_company" preference
 * keys. The other helpers do free-text search and map a vehicle to a status icon, an icon resource
 * name and a status text.
 */
package com.evvolio.evo.ui.dashboard.fleet

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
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
import com.evvolio.evo.data.models.login.UserProfile
import com.evvolio.evo.data.models.vehicles.Fleet
import com.evvolio.evo.data.models.vehicles.Vehicle
import com.evvolio.evo.repository.UserRepository
import com.evvolio.evo.repository.VehicleRepository
import com.evvolio.evo.ui.dashboard.fleet.map.FleetMarkerFactory
import com.evvolio.evo.util.ui.VehicleCardFormatter
import com.cnhind.afsconnectmobile.R
import net.grandcentrix.tray.AppPreferences
import java.util.Locale

class FleetViewModel(
    private val vehicleRepository: VehicleRepository,
    private val userProfileRepository: UserRepository,
    private val appPreferences: AppPreferences
) : ViewModel() {

    /**
     * The source being observed now, kept so that a second loadVehicles call made while it still
     * has an observer does nothing.
     */
    private var vehicleSource: LiveData<Resource<List<Vehicle>>>? = null

    val rawVehicles = MutableLiveData<Resource<List<Vehicle>>>()

    val filteredVehicles = MutableLiveData<Resource<List<Vehicle>>>()

    /**
     * Read once at construction. While it is null, each vehicle emission goes through company
     * resolution first.
     */
    var selectedCompany: String? = appPreferences.getString("selected_company", null)

    val tooltipSteps = MutableLiveData<Int>()

    lateinit var vehicleHelper: VehicleCardFormatter

    /**
     * Starts a fetch unless one is still in progress. The forever observer counts as active until
     * it removes itself after Success or Error, so only then does a new call create a new source.
     */
    fun loadVehicles(fetchStrategy: LoadStrategy = LoadStrategy.CACHE_FIRST) {
        val currentSource = vehicleSource
        if (currentSource != null && currentSource.hasActiveObservers()) return

        vehicleSource = vehicleRepository.getVehicles(fetchStrategy)
        // observeForever needs no lifecycle owner, so the observer stays attached through Loading
        // emissions and removes itself only on a terminal state.
        vehicleSource?.observeForever(object : Observer<Resource<List<Vehicle>>> {
            override fun onChanged(resource: Resource<List<Vehicle>>) {
                rawVehicles.value = resource
                dispatchResource(resource)
                if (resource is Success || resource is Error) {
                    vehicleSource?.removeObserver(this)
                }
            }
        })
    }

    private fun dispatchResource(resource: Resource<List<Vehicle>>) {
        if (selectedCompany == null) {
            resolveCompanies(resource)
        } else {
            filterAndPublish(resource)
        }
    }

    /**
     * Each call registers its own profile observer. A Loading vehicle emission and a later Success
     * can therefore each start a resolution while selectedCompany is still null.
     */
    private fun resolveCompanies(vehicleResource: Resource<List<Vehicle>>) {
        val profileData = userProfileRepository.getUserProfile()
        profileData.observeForever(
            object : Observer<Resource<UserProfile>> {
                override fun onChanged(userProfileResource: Resource<UserProfile>) {
                    // A Loading profile is ignored and the observer stays attached to wait for the
                    // result.
                    if (userProfileResource is Loading) return
                    if (userProfileResource is Success) {
                        profileData.removeObserver(this)
                        // When the vehicle data is null no company is chosen, but the list is
                        // still published.
                        vehicleResource.data?.let { vehicles ->
                            val allFleets = mutableListOf<Fleet>()
                            // A vehicle without a fleets list adds no fleet.
                            vehicles.forEach { vehicle -> allFleets.addAll(vehicle.fleets.orEmpty()) }
                            val distinctFleets = mutableListOf<Fleet>()
                            // Removes duplicates by name and keeps the first fleet seen. For
                            // example, fleets A, B, A give A, B. Fleets with a null name collapse
                            // to one entry.
                            val seen = mutableSetOf<String?>()
                            for (fleet in allFleets) {
                                if (seen.add(fleet.name)) {
                                    distinctFleets.add(fleet)
                                }
                            }
                            chooseSelectedCompany(distinctFleets, userProfileResource.data)
                        }
                        filterAndPublish(vehicleResource)
                    } else if (userProfileResource is Error) {
                        // On a profile error no company is chosen, so selectedCompany stays null,
                        // the whole list is published and the next emission tries again.
                        profileData.removeObserver(this)
                        filterAndPublish(vehicleResource)
                    }
                }
            }
        )
    }

    /**
     * Writes both preference keys on first use only and then sets selectedCompany from them,
     * preferring "selected_company".
     */
    private fun chooseSelectedCompany(
        distinctFleets: List<Fleet>,
        userProfile: UserProfile?
    ) {
        val savedCompany = appPreferences.getString("selected_company", null)
        val savedDefaultCompany = appPreferences.getString("default_company", null)

        // Nothing is written if either key already holds a value.
        if (savedCompany == null && savedDefaultCompany == null) {
            when {
                // With zero fleets, or with several fleets and a null profile, no case matches and
                // nothing is written.
                distinctFleets.size == 1 -> {
                    appPreferences.put("selected_company", distinctFleets[0].name)
                    appPreferences.put("default_company", distinctFleets[0].name)
                }
                distinctFleets.size > 1 && userProfile != null -> {
                    // Dealers always get all companies. Others get the fleet whose name matches
                    // their company name ignoring case, or all companies when none matches. A null
                    // isDealer also gets all companies.
                    if (userProfile.isDealer == false) {
                        // Names are compared after lowercasing with the default locale. A null
                        // fleet name and a null company name compare equal, but that match then
                        // fails the name check below and falls back to all companies.
                        val matchedFleet = distinctFleets.firstOrNull {
                            it.name?.lowercase(Locale.getDefault()) == userProfile.companyName?.lowercase(Locale.getDefault())
                        }
                        if (matchedFleet?.name != null) {
                            appPreferences.put("selected_company", matchedFleet.name)
                            appPreferences.put("default_company", matchedFleet.name)
                        } else {
                            appPreferences.put("selected_company", App.getInstance()!!.getString(R.string.all_companies))
                            appPreferences.put("default_company", App.getInstance()!!.getString(R.string.all_companies))
                        }
                    } else {
                        appPreferences.put("selected_company", App.getInstance()!!.getString(R.string.all_companies))
                        appPreferences.put("default_company", App.getInstance()!!.getString(R.string.all_companies))
                    }
                }
            }
        }

        val finalSavedCompany = appPreferences.getString("selected_company", null)
        val finalSavedDefaultCompany = appPreferences.getString("default_company", null)
        // Restores a missing selected company from the stored default.
        if (finalSavedCompany == null && finalSavedDefaultCompany != null) {
            appPreferences.put("selected_company", finalSavedDefaultCompany)
        }
        // This can remain null, in which case the next vehicle emission runs resolution again.
        selectedCompany = finalSavedCompany ?: finalSavedDefaultCompany
    }

    private fun filterAndPublish(vehicleResource: Resource<List<Vehicle>>) {
        val filteredData = mutableListOf<Vehicle>()

        // The all-companies marker is the localized string resource, so it matches only a value
        // that was saved under the same resource text.
        if (selectedCompany != null && selectedCompany != App.getInstance()!!.getString(R.string.all_companies)) {
            vehicleResource.data?.forEach { vehicle ->
                vehicle.fleets?.forEach { fleet ->
                    if (fleet.name == selectedCompany) {
                        filteredData.add(vehicle)
                    }
                }
            }
        } else {
            // Null data publishes an empty list rather than null.
            vehicleResource.data?.let { filteredData.addAll(it) }
        }

        // Keeps the incoming state. The Error case carries over the message, not the source.
        when (vehicleResource) {
            is Loading -> filteredVehicles.value = Resource.loading(filteredData, vehicleResource.source)
            is Success -> filteredVehicles.value = Resource.success(filteredData, vehicleResource.source)
            is Error -> filteredVehicles.value = Resource.error(vehicleResource.message, filteredData)
        }
    }



    /**
     * Queries shorter than two characters return the input unchanged. For example, "nh t7" splits
     * into "nh" and "t7", and a vehicle is kept only if each term appears in one of its six text
     * fields.
     */
    fun filterVehicles(vehicles: List<Vehicle>, query: CharSequence?): List<Vehicle> {
        if (query.isNullOrEmpty() || query.length < 2) {
            return vehicles
        }
        
        // Splitting on runs of whitespace after trimming means that repeated spaces do not produce
        // empty terms in the middle of the query.
        val terms = query.toString().trim().split("\\s+".toRegex())
        
        return vehicles.filter { vehicle ->
            matchesAllTerms(vehicle, terms)
        }
    }
    
    /**
     * \Q…\E makes each term literal, so "t7." matches only an actual dot. A whitespace-only query
     * such as "  " trims to a single empty term, which is filtered out, and all() over no terms is
     * true, so every vehicle passes.
     */
    private fun matchesAllTerms(vehicle: Vehicle, terms: List<String>): Boolean {
        // All terms must match somewhere in the vehicle
        return terms.filter { it.isNotEmpty() }.all { term ->
            val pattern = Regex("\\Q" + term.trim() + "\\E", RegexOption.IGNORE_CASE)
            
            (vehicle.fleet?.name?.contains(pattern) == true) ||
            (vehicle.vehicleName?.contains(pattern) == true) ||
            (vehicle.brand?.contains(pattern) == true) ||
            (vehicle.companyName?.contains(pattern) == true) ||
            (vehicle.model?.contains(pattern) == true) ||
            (vehicle.serialNumber?.contains(pattern) == true)
        }
    }

    /**
     * Get icon for a vehicle based on its properties
     */
    fun getVehicleStatusIcon(context: Context, vehicle: Vehicle?): Drawable {
        // Precedence is lost or waiting connection first, then archived or expired, then the
        // reported status. A null vehicle falls through to the default icon.
        return if (vehicle?.isVehicleInLostConnection == true || vehicle?.isWaitingForConnection == true) {
            ContextCompat.getDrawable(context, R.drawable.ic_status_lost_connection)!!
        } else if (vehicle?.isArchived == true || vehicle?.isExpired == true) {
            ContextCompat.getDrawable(context, R.drawable.ic_status_off)!!
        } else {
            when (vehicle?.status?.name) {
                "WORKING" -> context.resources.getDrawable(R.drawable.ic_status_working, null)
                "MOVING" -> context.resources.getDrawable(R.drawable.ic_status_moving, null)
                "TRAVELING" -> context.resources.getDrawable(R.drawable.ic_status_traveling, null)
                "OFF" -> context.resources.getDrawable(R.drawable.ic_status_off, null)
                "IDLE" -> context.resources.getDrawable(R.drawable.ic_status_idle, null)
                "KEYON" -> context.resources.getDrawable(R.drawable.ic_status_keyon, null)
                else -> context.resources.getDrawable(R.drawable.ic_status_default, null)
            }
        }
    }

    companion object {
        /**
         * Builds a drawable name from brand, type code and model icon, lowercased with spaces
         * turned into underscores. For example, brandCode "NHAG", type code "Tractor" and
         * modelIcon "T7" give "ic_vehicle_nhag_tractor_t7".
         */
        fun getVehicleIconName(context: Context, vehicle: Vehicle?): String {
            // The two literals differ, so the base name is "ic_vehicle_" and both later
            // brand-dependent blocks always run.
            var iconName: String = when {
                "afs" == "steyr" -> {
                    "ic_vehicle_stag"
                }

                else -> {
                    "ic_vehicle_"
                }
            }

            if("afs" != "steyr") {
                // An unlisted brand code keeps "ic_vehicle_", so a type code "Tractor" yields
                // "ic_vehicle__tractor", which then usually fails the lookup below.
                when (vehicle?.brandCode) {
                    "CASE_IH" -> {
                        iconName = "ic_vehicle_csag"
                    }

                    "NEW_HOLLAND_AG" -> {
                        iconName = "ic_vehicle_nhag"
                    }

                    "NHAG" -> {
                        iconName = "ic_vehicle_nhag"
                    }

                    "STAG" -> {
                        iconName = "ic_vehicle_stag"
                    }
                    "CSAG" -> {
                        iconName = "ic_vehicle_csag"
                    }
                }
            }

            iconName += (vehicle?.type?.code)?.let {
                ("_" + it).replace(" ", "_")
                    .lowercase(Locale.getDefault())
            } ?: ""

            if("afs" != "steyr") {
                iconName += vehicle?.modelIcon?.let {
                    ("_" + it).replace(" ", "_")
                        .lowercase(Locale.getDefault())
                } ?: ""
            }

            // getIdentifier returns 0 when no drawable has that name, and 0 is then not found in
            // any of the three marker lists.
            val iconResId = context.resources.getIdentifier(iconName, "drawable", context.packageName)

            // Fall back to the default tractor icon when the built name is not a known icon
            if (!FleetMarkerFactory.getCsagIcons().contains(iconResId)
                && !FleetMarkerFactory.getNhagIcons().contains(iconResId)
                && !FleetMarkerFactory.getStagIcons().contains(iconResId)
            ) {
                iconName = context.resources.getResourceEntryName(R.drawable.ic_vehicle_tractor_default)
            }

            // The suffix is added after the lookup check, so the returned name, the fallback
            // included, is not itself verified to exist.
            return if (vehicle?.isExpired == true || vehicle?.isArchived == true) {
                "${iconName}_disconnected"
            } else {
                iconName
            }
        }

        /**
         * Get status text for a vehicle
         */
        fun getVehicleStatusText(context: Context, vehicle: Vehicle?, vehicleHelper: VehicleCardFormatter): String {
            // The order is archived, then expired, then waiting, then status. Unlike the icon, a
            // lost connection has no text of its own here and falls through to the status.
            if (vehicle?.isArchived == true) {
                return context.getString(R.string.vehicle_status_archived)
            }

            if (vehicle?.isExpired == true) {
                return context.getString(R.string.vehicle_status_expired)
            }

            if (vehicle?.isWaitingForConnection == true) {
                return context.getString(R.string.vehicle_status_waiting_for_connection)
            }

            return when (vehicle?.status?.name) {
                "WORKING" -> context.getString(R.string.vehicle_status_in_work)
                "MOVING" -> context.getString(R.string.vehicle_status_moving)
                "TRAVELING" -> context.getString(R.string.vehicle_status_traveling)
                "OFF" -> context.getString(R.string.vehicle_status_off)
                "IDLE" -> context.getString(R.string.vehicle_status_idle)
                "KEYON" -> context.getString(R.string.vehicle_status_key_on)
                else -> context.getString(R.string.data_point_default)
            }
        }
    }
}
