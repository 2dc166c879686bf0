/*
 * Turns a list of vehicles into a RecyclerView list of fleet section headers and vehicle cards,
 * with search filtering. Assigning vehicles runs expandByFleet, which gives each entry a single
 * fleet, sorts the list and keeps the selected company. Then refresh re-applies the last search
 * query, and buildSections inserts a header wherever the fleet name changes. The resulting
 * sections list alone drives item count, view types, header positions and binding, and setSections
 * swaps it and redraws every row. The filter keeps its query in searchQuery, so later vehicle
 * updates keep the same search.
 */
package com.evvolio.evo.ui.dashboard.fleet.vehicleList

import android.annotation.SuppressLint
import android.content.Context
import android.text.format.DateFormat
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.os.ConfigurationCompat
import androidx.recyclerview.widget.RecyclerView
import com.evvolio.evo.App
import com.evvolio.evo.ViewIds
import com.evvolio.evo.data.models.vehicles.Vehicle
import com.evvolio.evo.ui.dashboard.fleet.FleetViewModel
import com.evvolio.evo.ui.dashboard.fleet.vehicleList.items.StringItem
import com.evvolio.evo.ui.dashboard.fleet.vehicleList.items.VehicleItem
import com.evvolio.evo.ui.dashboard.fleet.vehicleList.items.VehicleListItem
import com.evvolio.evo.util.ui.PopupHelper
import com.evvolio.evo.util.ui.VehicleCardFormatter
import com.cnhind.afsconnectmobile.R
import com.google.android.material.card.MaterialCardView
import java.text.SimpleDateFormat
import java.util.Date
import javax.inject.Inject
import net.grandcentrix.tray.AppPreferences

class VehicleListAdapter(val vehicleClickedListener: VehicleClickListener,
                         val appPreferences: AppPreferences,
                         val fleetViewModel: FleetViewModel)
    : b.f.a.a_2<RecyclerView.ViewHolder, RecyclerView.ViewHolder>(), Filterable {

    /**
     * Filled in by the init block, so it can be used in any bind that follows construction.
     */
    @Inject lateinit var vehicleHelper: VehicleCardFormatter

    /**
     * The setter stores the expanded, sorted and company-filtered list, not the list passed in,
     * and then rebuilds the sections straight away.
     */
    var vehicles: List<Vehicle> = mutableListOf()
        get() { return field }
        set(value) {
            field = expandByFleet(value.toMutableList())
            refresh()
        }

    private var hasMultipleFleets: Boolean = false

    /**
     * Flat list of header and vehicle items that every adapter callback indexes into; it is
     * replaced as a whole, never edited in place.
     */
    private var sections: List<VehicleListItem> = emptyList()
    /**
     * Last query given to the filter; refresh reuses it, so new vehicle data stays searched.
     */
    private var searchQuery: CharSequence? = null

    init {
        // Requires App.appComponent to be set before the adapter is constructed, or the !! throws.
        App.appComponent!!.inject(this)
    }

    interface VehicleClickListener {
        fun onVehicleClicked(vehicle: Vehicle, source: String)
    }

    /**
     * A new Filter is built on each call, but all of them share searchQuery and write their
     * results through setSections.
     */
    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                // Saved here so that a later refresh, run after the vehicles change, filters with
                // the same query.
                searchQuery = constraint
                return FilterResults().apply {
                    values = fleetViewModel.filterVehicles(vehicles, constraint)
                }
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // Unchecked cast: filterVehicles is expected to return a List<Vehicle>.
                val filteredVehicles = results?.values as List<Vehicle>
                setSections(buildSections(filteredVehicles))
            }
        }
    }

    fun refresh() {
        // Same fleet check as in buildSections. Because the stored list is sorted by fleet name,
        // the first and last entries differ only when there is more than one fleet.
        hasMultipleFleets = if (vehicles.size > 1) {
            vehicles.first().fleet?.name != vehicles.last().fleet?.name
        } else {
            false
        }
        // Filters the full stored list with the saved query, so a refresh never drops the active
        // search.
        setSections(buildSections(fleetViewModel.filterVehicles(vehicles, searchQuery)))
    }

    /**
     * Gives each vehicle its first fleet and adds a copy of the vehicle for every further fleet,
     * then sorts the list and keeps only the selected company.
     */
    private fun expandByFleet(vehicles: MutableList<Vehicle>) : List<Vehicle> {
        // Copies for extra fleets are collected here and added after the loop, so the list is not
        // changed while it is being iterated.
        val duplicateFleets = mutableListOf<Vehicle>()
        vehicles.forEach {
            // Vehicles with null or empty fleets keep their existing fleet. If that fleet has no
            // name, they are dropped by the filter below.
            it.fleets?.forEachIndexed { index, fleet ->
                if (index == 0) {
                    // The first fleet is set on the vehicle itself
                    it.fleet = fleet
                } else {
                    // There is >1 fleet attached to the vehicle clone it
                    val newFleetDuplicate = it.copy()
                    // Example: a vehicle with fleets [A, B] keeps fleet A, and one copy gets fleet
                    // B, so it appears under both fleets.
                    newFleetDuplicate.fleet = newFleetDuplicate.fleets!![index]

                    // check that this duplicate isn't already in the main list
                    val alreadyInList = vehicles.any { vehicle ->
                        vehicle.id == newFleetDuplicate.id && vehicle.fleet?.name == newFleetDuplicate.fleet?.name
                    }

                    // The check only looks at the original list, matching by id and fleet name, so
                    // a vehicle that already has an entry for that fleet gets no copy.
                    if (!alreadyInList) {
                        duplicateFleets.add(newFleetDuplicate)
                    }
                }
            }
        }
        // Copies land at the end but are put in place by the sort that follows.
        vehicles.addAll(duplicateFleets)

        // Sort by fleet name -> vehicles with no status -> status -> vehicle name
        val sortedList = vehicles
            .filter { vehicle -> vehicle.fleet?.name != null }
            .sortedWith(
                compareBy(
                    { vehicle -> vehicle.fleet?.name },
                    { vehicle -> vehicle.status == null },
                    { vehicle -> vehicle.status?.sortingHierarchy },
                    { vehicle -> vehicle.vehicleName?.lowercase() })
            )

        // Now filter the selected fleet (important we sort first and then filter)
        return if (fleetViewModel.selectedCompany != null && fleetViewModel.selectedCompany != App.getInstance()!!.getString(R.string.all_companies)) {
            // Compares fleet names with the selected company. Null or the "all companies" string
            // keeps every fleet.
            sortedList.filter { it.fleet?.name == fleetViewModel.selectedCompany }
        } else {
            sortedList
        }
    }

    private fun buildSections(vehicles: List<Vehicle>): List<VehicleListItem> {
        val sections = mutableListOf<VehicleListItem>()
        // Recomputed from the full stored list, not the filtered one passed in. A search that
        // leaves one fleet still shows its header when several fleets exist.
        hasMultipleFleets = if (this.vehicles.size > 1) {
            this.vehicles.first().fleet?.name != this.vehicles.last().fleet?.name
        } else {
            false
        }
        // Stays -1 when there are no headers, so every vehicle item then gets -1 as its header
        // position.
        var currentHeaderIndex = -1

        vehicles.forEachIndexed { index: Int, vehicle: Vehicle ->
            val newHeader = hasMultipleFleets && (index == 0 || (vehicle.fleet?.name != vehicles[index - 1].fleet?.name))
            if (newHeader) {
                // Example: fleets A, A, B give StringItem(A,0), VehicleItem(0), VehicleItem(0),
                // StringItem(B,3), VehicleItem(3); each item records the index of its own header.
                currentHeaderIndex = sections.size
                sections.add(StringItem(vehicle.fleet?.name!!, currentHeaderIndex))
                sections.add(VehicleItem(vehicle, currentHeaderIndex))
            } else {
                sections.add(VehicleItem(vehicle, currentHeaderIndex))
            }
        }

        return sections
    }

    private fun setSections(sections: List<VehicleListItem>) {
        this.sections = sections
        // Redraws every row, with no diff between the old and new sections.
        notifyDataSetChanged()
    }

    // Creates section headers and vehicle cards
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Only view type 1 gets a vehicle card; any other value, including the 0 passed by a, gets
        // a header.
        return if (viewType != 1) {
            val headerView = inflater.inflate(R.layout.recycler_view_header_item, parent, false)
            SectionHeaderViewHolder(headerView)
        } else {
            val itemView = inflater.inflate(R.layout.view_vehicle_card, parent, false)
            VehicleCardViewHolder(itemView)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (position >= 0) {
            // The type comes from the item itself, so headers and vehicles map to the two holders
            // in onCreateViewHolder.
            sections[position].type()
        } else {
            position
        }
    }

    override fun getItemCount(): Int {
        return sections.count()
    }

    override fun d(position: Int): Int {
        return if (position >= 0) {
            // Returns the header index that buildSections stored on the item, for headers and
            // vehicles alike.
            sections[position].position
        } else {
            position
        }
    }

    override fun a(parent: ViewGroup?): RecyclerView.ViewHolder {
        // Passes view type 0, which onCreateViewHolder turns into a section header holder.
        return createViewHolder(parent!!, 0)
    }

    override fun c(holder: RecyclerView.ViewHolder, position: Int) {
        val vehicleListItem = sections[position]
        // Binds the same way as onBindViewHolder; the item decides how to fill the holder.
        vehicleListItem.bind(holder)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Load the item and bind it
        val vehicleListItem = sections[position]
        vehicleListItem.bind(holder)
    }

    // ViewHolder for a section header
    inner class SectionHeaderViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        fun setHeaderText(sectionName: String) {
            // Looks the view up on every call rather than caching it.
            view.findViewById<TextView>(ViewIds.company_header).text = sectionName
        }
    }

    // ViewHolder to display a vehicle
    inner class VehicleCardViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        private val defaultValue = view
            .context
            .getString(R.string.data_point_default)

        /**
         * Every view is set on each bind, including listeners and visibility, because recycled
         * cards keep whatever the previous vehicle left.
         */
        fun bindVehicle(vehicle: Vehicle) {
            val faults = vehicleHelper.getRecentFaultsText(vehicle)

            view.findViewById<TextView>(ViewIds.vehicle_details_engine_h_lbl).text =
                vehicleHelper.getParameterLabel("ENG_HOURS")
            view.findViewById<TextView>(ViewIds.vehicle_details_engine_hours).text =
                vehicleHelper.getEngineHoursText(vehicle)

            val statusIcon = view.findViewById<FrameLayout>(ViewIds.vehicle_card_status_ring)
            statusIcon.background = fleetViewModel.getVehicleStatusIcon(view.context, vehicle)

            val image = view.findViewById<AppCompatImageView>(ViewIds.vehicle_card_image)
            val imageResourceName = FleetViewModel.getVehicleIconName(view.context, vehicle)

            // Resolves the icon by resource name at run time; getIdentifier returns 0 when no
            // drawable has that name.
            image.setImageResource(
                view.context.resources.getIdentifier(imageResourceName, "drawable", view.context.packageName)
            )

            view.findViewById<TextView>(ViewIds.vehicle_last_updated_text).text = formatLastUpdated(
                view.context,
                vehicle.lastUpdate
            )

            val brand : String = vehicle.brand ?: defaultValue
            val model : String = vehicle.model ?: defaultValue

            view.findViewById<TextView>(ViewIds.vehicle_brand_model).text =
                (view.context.getString(R.string.vehicle_card_brand_model, brand, model))

            view.findViewById<TextView>(ViewIds.vehicle_name).text =
                vehicle.vehicleName ?: defaultValue

            view.findViewById<TextView>(ViewIds.vehicle_details_status).text =
                FleetViewModel.getVehicleStatusText(view.context, vehicle, vehicleHelper)

            view.findViewById<TextView>(ViewIds.vehicle_details_active_faults).text = faults

            view.findViewById<MaterialCardView>(ViewIds.card).setOnClickListener {
                // Taps on inactive vehicles are ignored; active ones are reported with the source
                // "vehicle_list".
                if (vehicleHelper.isActiveVehicle(vehicle)) {
                    vehicleClickedListener.onVehicleClicked(vehicle, "vehicle_list")
                }
            }

            // Lost connection image
            val lostConnectionImageView = view.findViewById<ImageView>(ViewIds.vehicle_card_lost_connection)

            // Show only for lost connection.
            lostConnectionImageView.visibility =
                if (vehicle.isVehicleInLostConnection) View.VISIBLE else View.INVISIBLE

            view.findViewById<ImageView>(ViewIds.vehicle_card_lost_connection).setOnClickListener {
                PopupHelper.showVehicleTooltip(it, vehicle)
            }

            val deviceType = view.findViewById<TextView>(ViewIds.vehicle_device_type)
            deviceType.visibility = if (vehicleHelper.isCfvDevice(vehicle)) View.VISIBLE else View.GONE

            // Null codes become empty strings before they are passed to getVehicleValue and
            // getParameterLabel.
            val customParamOneCode = vehicle.customParamOneCode ?: ""
            val customParamTwoCode = vehicle.customParamTwoCode ?: ""

            val customParamOneValue =
                vehicleHelper.getVehicleValue(vehicle, customParamOneCode)
            val customParamTwoValue =
                vehicleHelper.getVehicleValue(vehicle, customParamTwoCode)

            // if the user has disabled recent faults dont show
            val recentFaults : LinearLayout = view.findViewById(ViewIds.recent_faults)
            // Display toggles are read fresh from preferences on each bind and default to shown
            // when unset.
            val recentFaultsEnabled = appPreferences.getBoolean("show_recent_faults", true)
            recentFaults.visibility =  if (!recentFaultsEnabled) View.GONE else  View.VISIBLE

            // if the user has disabled engine hours dont show
            val engineHours : LinearLayout = view.findViewById(ViewIds.engine_hours)
            val engineHoursEnabled : Boolean = appPreferences.getBoolean("show_engine_hours", true)
            engineHours.visibility = if (!engineHoursEnabled) View.GONE else View.VISIBLE

            val showCustomPref = appPreferences.getBoolean("show_custom_parameters", true)
            // Derived from the visibility set just above, so it follows the engine hours
            // preference.
            val showEngineHours = engineHours.visibility == View.VISIBLE

            // Hide a custom parameter that has no value, or that repeats the engine hours already shown
            val showCustomParamOne =
                showCustomPref &&
                    customParamOneValue != vehicleHelper.getDefaultText() &&
                    !(customParamOneCode == "ENG_HOURS" && showEngineHours)

            // Example: code "ENG_HOURS" with engine hours shown hides this row; with engine hours
            // turned off, the row shows the hours instead.
            val showCustomParamTwo =
                showCustomPref &&
                    customParamTwoValue != vehicleHelper.getDefaultText() &&
                    !(customParamTwoCode == "ENG_HOURS" && showEngineHours)

            // Show or hide the custom parameter rows
            view.findViewById<LinearLayout>(ViewIds.custom_param_one_row).visibility =
                if (showCustomParamOne) View.VISIBLE else View.GONE
            view.findViewById<LinearLayout>(ViewIds.custom_param_two_row).visibility =
                if (showCustomParamTwo) View.VISIBLE else View.GONE

            view.findViewById<TextView>(ViewIds.custom_param_one).text =
                vehicleHelper.getParameterLabel(customParamOneCode)

            view.findViewById<TextView>(ViewIds.custom_param_one_value).text = customParamOneValue

            view.findViewById<TextView>(ViewIds.custom_param_two).text =
                vehicleHelper.getParameterLabel(customParamTwoCode)

            view.findViewById<TextView>(ViewIds.custom_param_two_value).text = customParamTwoValue
        }

        @SuppressLint("SimpleDateFormat")
        private fun formatLastUpdated(context: Context, date: Date?): String {
            if (date == null) {
                // With no timestamp, the default data text is put into the same template.
                return context.getString(R.string.vehicle_card_updated_timestamp, defaultValue)
            }
            val dateFormat = DateFormat.getDateFormat(context)
            // The first configured locale decides the AM/PM text of the time format.
            val locale = ConfigurationCompat.getLocales(context.resources.configuration).get(0)
            val timeFormat = SimpleDateFormat("h:mm a", locale)
            // For today, the whole string, template text included, is lowercased, e.g. "Updated
            // 3:05 PM" becomes "updated 3:05 pm". Earlier dates use the system date format and
            // keep their case.
            return if (DateUtils.isToday(date.time)) {
                // Today: show the time
                context.getString(
                    R.string.vehicle_card_updated_timestamp,
                    timeFormat.format(date.time)
                ).lowercase()
            } else {
                // Earlier: show the date
                context.getString(
                    R.string.vehicle_card_updated_timestamp,
                    dateFormat.format(date.time)
                )
            }
        }
    }
}
