/*
 * Builds the summary screen's list: an all-vehicles row, then configurable sections (current
 * status, idle time, fuel level, average fuel rate, faults), each made of a header, vehicle rows
 * and a footer and/or show-more row. Setting vehicles first splits each vehicle into one entry per
 * fleet. It then runs applyFilters, which searches with the view model, and buildSections, which
 * applies the type filters and the section order, before setSectionItems swaps in the new rows.
 * The Filter from getFilter runs a similar path for a typed query. Inner holders share adapter
 * state (expanded flags, items, listener), and section builders write sort keys onto the shared
 * Vehicle objects before sorting.
 */
package com.evvolio.evo.ui.summary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.evvolio.evo.app.analytics.AnalyticsTracker
import net.grandcentrix.tray.AppPreferences
import com.evvolio.evo.data.models.faults.Fault
import com.evvolio.evo.data.models.vehicles.Vehicle
import com.evvolio.evo.data.models.vehicles.VehicleStatus
import com.evvolio.evo.ui.dashboard.fleet.vehicleList.VehicleListAdapter
import com.evvolio.evo.ui.dashboard.fleet.FleetViewModel
import com.evvolio.evo.ui.summary.VehicleListViewModel as SummaryViewModel
import com.evvolio.evo.ui.duty.items.FooterItem
import com.evvolio.evo.ui.duty.items.ListItem
import com.evvolio.evo.ui.duty.items.SectionHeaderItem
import com.evvolio.evo.ui.duty.items.ShowMoreItem
import com.evvolio.evo.ui.duty.items.VehicleItem
import com.evvolio.evo.ui.duty.items.VehicleListItem
import com.evvolio.evo.ui.summary.model.SummaryWidget
import com.evvolio.evo.util.ui.PopupHelper
import com.evvolio.evo.util.ui.VehicleCardFormatter
import com.cnhind.afsconnectmobile.R
import com.github.mikephil.charting.charts.PieChart
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Adapter and Filterable for the summary RecyclerView; activityHolder must be attached through
 * attachActivityHolder before vehicles is assigned, because the vehicles setter calls it
 * unconditionally and the lateinit field would otherwise throw.
 */
class SummaryAdapter(
    val listener: VehicleClickListener,
    appPreferences: AppPreferences,
    val summaryViewModel: SummaryViewModel,
    val layoutManager: LinearLayoutManager,
    val vehicleHelper: VehicleCardFormatter,
    val analytics: AnalyticsTracker,
) : RecyclerView.Adapter<ViewHolder>(),
    Filterable {

    /**
     * Adds section navigation to the vehicle-click callbacks; HeaderHolder calls onSectionClicked
     * with a position computed by getPositionAfterHeader.
     */
    interface VehicleClickListener: VehicleListAdapter.VehicleClickListener {
        fun onSectionClicked(position: Int)
    }

    /**
     * The type constants act both as RecyclerView view types in onCreateViewHolder and as section
     * identifiers in the holders, the expanded flags and addSection.
     */
    companion object ViewTypes {
        val clickEventKey = "header_click_event"
        val clickTagKey = "header_click_tag"
        val listVehiclesKey = "header_list_vehicles"

        /**
         * As view types, 1 to 5 select the header, card header, card item, card footer and chart
         * layouts in onCreateViewHolder, while as section types they name the five sections.
         */
        val currentStatusType = 1
        val idleTimeType = 2
        val avgFuelRateType = 3
        val fuelLevelType = 4
        val faultsType = 5
    }

    /**
     * One expansion flag per section; they outlive item rebuilds, are toggled by ShowMoreHolder
     * and are read by addSection and bindShowMore.
     */
    private var currentStatusExpanded: Boolean = false
    private var idleTimeExpanded: Boolean = false
    private var avgFuelRateExpanded: Boolean = false
    private var fuelLevelExpanded: Boolean = false
    private var faultsExpanded: Boolean = false

    /**
     * This must be attached before vehicles are first set, since their setter updates it.
     */
    private lateinit var activityHolder: ActivityHolder

    /**
     * Last query seen by performFiltering, reused by applyFilters so that new vehicles or an
     * expand toggle keep the current search.
     */
    private var searchQuery: CharSequence? = null
    /**
     * Assigning replaces the list with its fleet-expanded, sorted form and rebuilds every row.
     */
    var vehicles: List<Vehicle> = mutableListOf()
        set(value) {
            // The field is assigned before applyFilters, because buildSections reads this.vehicles
            // to decide whether to emit any rows at all.
            field = expandVehiclesByFleet(value.toMutableList())
            applyFilters()
            // This uses the full fleet-expanded list, not the filtered one, so the activity summary
            // ignores search and type filters. It is updated here, where its only input changes, so
            // it also follows a company without vehicles, where no row binds.
            activityHolder.updateVehicles(field)
        }
    /**
     * Null until the first applyFilters, which fills it with the saved or default categories;
     * filterByTypeFilters treats null as an empty filter list, which keeps no vehicles.
     */
    private var typeFilters: List<Category>? = null
    /**
     * Set by applyFilters or publishResults; rebuildItems reads it, so it must run after one of
     * those.
     */
    private lateinit var filteredVehicles: List<Vehicle>

    /**
     * The rows currently shown; getItemCount, getItemViewType and onBindViewHolder all index into
     * it.
     */
    private var items: List<ListItem> = listOf()
    /**
     * Section order and enabled flags from the view model; buildSections walks it in this order.
     */
    private var sectionConfigs: List<SummaryWidget> = mutableListOf()

    init {
        sectionConfigs = summaryViewModel.loadWidgetOrder()
    }

    /**
     * Each call returns a new Filter; filtering searches the full fleet-expanded list, not the
     * previous result.
     */
    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                // android.widget.Filter calls this on a worker thread; the query is remembered so
                // later applyFilters calls repeat the same search.
                searchQuery = charSequence

                val filterResults = FilterResults()
                filterResults.values = summaryViewModel.searchVehicles(vehicles, charSequence)

                return filterResults
            }

            override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults?) {
                // The values are the list produced by searchVehicles in performFiltering.
                filteredVehicles = filterResults?.values as List<Vehicle>

                // A copy, so changes here leave the view model's categories untouched
                typeFilters = summaryViewModel.categories!!.values.toMutableList()

                // Unlike applyFilters, this path resets the type filters to every category and
                // keeps the current widget order.
                setSectionItems(buildSections(filteredVehicles))
            }
        }
    }

    /**
     * Rebuilds all rows from the current vehicles, query, type filters and widget order; called on
     * vehicle changes and after each show-more toggle.
     */
    fun applyFilters() {
        if (typeFilters == null) {
            typeFilters = getDefaultTypeFilters()
        }

        sectionConfigs = summaryViewModel.loadWidgetOrder()
        // Uses the stored query, so a search typed earlier stays applied after vehicles are
        // replaced.
        filteredVehicles = summaryViewModel.searchVehicles(vehicles, searchQuery)

        setSectionItems(buildSections(filteredVehicles))
    }

    /**
     * Reapplies the saved or default type filters to the last filtered list without running the
     * search again.
     */
    fun rebuildItems() {
        // A copy, so changes here leave the view model's categories untouched
        typeFilters = getDefaultTypeFilters()
        setSectionItems(buildSections(filteredVehicles))
        notifyDataSetChanged()
    }

    /**
     * Binds the activity summary to a view supplied from outside the list; ActivityHolder is never
     * created by onCreateViewHolder.
     */
    fun attachActivityHolder(itemView: View) {
        activityHolder = ActivityHolder(itemView)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The view type comes from items[position].type(); any number other than 1 to 7 throws.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(viewGroup.context)
        val itemView: View
        return when (viewType) {
            currentStatusType -> {
                itemView = inflater.inflate(R.layout.summary_item_header, viewGroup, false)
                HeaderHolder(itemView)
            }
            idleTimeType -> {
                itemView = inflater.inflate(R.layout.summary_item_card_header, viewGroup, false)
                CardHeaderHolder(itemView)
            }
            avgFuelRateType -> {
                itemView = inflater.inflate(R.layout.summary_item_card_item, viewGroup, false)
                CardItemHolder(itemView)
            }
            fuelLevelType -> {
                itemView = inflater.inflate(R.layout.summary_item_card_footer, viewGroup, false)
                CardFooterHolder(itemView)
            }
            faultsType -> {
                itemView = inflater.inflate(R.layout.summary_item_card_chart, viewGroup, false)
                CardChartHolder(itemView)
            }
            6 -> {
                itemView = inflater.inflate(R.layout.summary_item_card_show_more, viewGroup, false)
                ShowMoreHolder(itemView)
            }
            7 -> {
                itemView = inflater.inflate(R.layout.summary_item_card_legend, viewGroup, false)
                CardLegendHolder(itemView)
            }
            else -> throw RuntimeException("Wrong view type on Summary Adapter onCreateViewHolder")
        }
    }

    /**
     * Each ListItem binds itself, so the ListItem must match the holder class that its type()
     * chose in onCreateViewHolder.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        items[position].bind(holder)
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].type()
    }

    /**
     * Every call replaces the whole list and sends a full notifyDataSetChanged, with no item-level
     * diffs.
     */
    private fun setSectionItems(items: List<ListItem>) {
        this.items = items

        notifyDataSetChanged()
    }

    /**
     * Returns one entry per vehicle per fleet: the first fleet is written onto the original object
     * and each further fleet gets a copy. For example, vehicle A with fleets [F1, F2] becomes A
     * with fleet F1 plus a copy with fleet F2.
     */
    private fun expandVehiclesByFleet(allVehicles: MutableList<Vehicle>): List<Vehicle> {

        val vehicles = mutableListOf<Vehicle>()

        allVehicles.forEach { vehicle: Vehicle ->
            vehicle.fleets?.forEachIndexed { index: Int, _ ->
                if (index != 0) {
                    // Each extra fleet gets its own copy so that the entries can carry different
                    // fleet values.
                    val actualVehicle = vehicle.let {
                        val copy = it.copy()
                        copy.apply {
                            this.fleet = fleets!![index]
                        }
                    }

                    // The check looks only at the incoming list, so the copy is skipped when the
                    // input already holds an entry with the same id and fleet name.
                    val matchingVehicles = allVehicles.firstOrNull {
                        //Only one vehicle with same id and Fleet name
                        it.id == actualVehicle.id && it.fleet?.name == actualVehicle.fleet?.name
                    }

                    if(matchingVehicles == null){
                        vehicles.add(actualVehicle)
                    }

                } else {
                    // This mutates the caller's Vehicle in place, so the first fleet sticks to the
                    // object passed in.
                    vehicle.fleet = vehicle.fleets!![index]
                }
            }
        }

        allVehicles.addAll(vehicles)

        // Drops entries with no fleet name, then sorts by fleet name, puts vehicles without a
        // status after those with one, then sorts by status sortingHierarchy and finally by
        // lowercase name.
        return allVehicles.filter { it.fleet?.name != null }.sortedWith(
            compareBy<Vehicle>(
                { it.fleet?.name },
                { it.status == null },
                { it.status?.sortingHierarchy },
                { it.vehicleName?.lowercase() }
            )
        )
    }

    /**
     * Orders by lastUpdate, newest first; compareValues ranks null lowest, so vehicles with no
     * update sort last.
     */
    private class LastUpdateComparator : Comparator<Vehicle> {
        override fun compare(v1: Vehicle, v2: Vehicle): Int {
            return compareValues(v2.lastUpdate, v1.lastUpdate)
        }
    }

    /**
     * Shows the active-vehicle count and the newest update time for the full fleet-expanded list,
     * ignoring search and type filters.
     */
    inner class ActivityHolder(itemView: View):
        ViewHolder(itemView) {
        private val activeText: TextView = itemView.findViewById(R.id.fragment_summary_active)
        private val dateText: TextView = itemView.findViewById(R.id.fragment_summary_date)

        fun updateVehicles(vehicles: List<Vehicle>) {
            // Sorting newest first makes firstOrNull the most recently updated vehicle, or null
            // for an empty list.
            val lastUpdateVehicle = vehicles.sortedWith(LastUpdateComparator()).firstOrNull()

            // Formats with the device's default locale, for example 05-03-2024 14:07.
            val simpleDateFormat = SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault())

            // This default stays when no vehicle exists or the newest vehicle has no lastUpdate.
            var lastUpdateStr = dateText.context.resources.getString(R.string.data_point_default)

            lastUpdateVehicle?.lastUpdate?.let {
                lastUpdateStr = simpleDateFormat.format(it)
            }

            // The count serves both as the plural selector and as the formatted value.
            val activeCount = countActiveVehicles(vehicles)
            activeText.text = itemView.context.resources.getQuantityString(R.plurals.summary_activity_vehicles_selected, activeCount, activeCount)
            dateText.text = itemView.resources.getString(R.string.summary_activity_date, lastUpdateStr)
            dateText.visibility = View.VISIBLE


        }
    }

    /**
     * Binds the summary header row with three counts and tap targets that scroll to the faults or
     * fuel-level section.
     */
    inner class HeaderHolder(itemView: View) : ViewHolder(itemView) {
        private val selectedText: TextView = itemView.findViewById(R.id.summary_item_header_machines_selected)
        private val lowFuelText: TextView = itemView.findViewById(R.id.summary_item_header_machines_w_low_fuel)
        private val faultsText: TextView = itemView.findViewById(R.id.summary_item_header_machines_w_faults)
        private val faultsContainer: ViewGroup =
            itemView.findViewById(R.id.summary_item_header_machine_faults_container)
        private val lowDefContainer: ViewGroup = itemView.findViewById(R.id.summary_item_header_machine_low_def)
        private val lowFuelContainer: ViewGroup = itemView.findViewById(
            R.id.summary_item_header_machine_low_level_fuel
        )

        /**
         * Clicks are re-registered on every bind so each closure computes its target position from
         * items at tap time.
         */
        fun updateCounts(vehicles: List<Vehicle>) {

            // selectedText shows the countDefLevelAtOrBelow result at 10.0, and lowFuelText shows
            // the countFuelLevelAtOrBelow result at 25.0.
            selectedText.text = vehicleHelper.countDefLevelAtOrBelow(vehicles, 10.0).toString()
            lowFuelText.text = vehicleHelper.countFuelLevelAtOrBelow(vehicles,
                25.0).toString()
            faultsText.text = summaryViewModel.countVehiclesWithFaults(vehicles, Fault.HIGH).toString()

            // Sends the row just past the faults section's vehicle rows, which is its footer or
            // show-more row.
            faultsContainer.setOnClickListener {
                var position = getPositionAfterHeader(faultsType, R.string.faults)
                listener.onSectionClicked(position)
            }

            // Both the low DEF and the low fuel containers go to the fuel level section.
            lowDefContainer.setOnClickListener {
                var position = getPositionAfterHeader(fuelLevelType, R.string.summary_fuel_level)
                listener.onSectionClicked(position)
            }

            lowFuelContainer.setOnClickListener {
                var position = getPositionAfterHeader(fuelLevelType, R.string.summary_fuel_level)
                listener.onSectionClicked(position)
            }
        }
    }

    /**
     * Set on the card title so that taps there do nothing.
     */
    private object NoOpClickListener : OnClickListener {
        override fun onClick(view: View?) {
            // No-op
        }
    }

    /**
     * Binds a section's title card; the same holder serves every section, so each bind resets the
     * views before it sets the ones for its type.
     */
    inner class CardHeaderHolder(itemView: View) : ViewHolder(itemView) {
        private val title: TextView = itemView.findViewById(R.id.item_card_header_title)
        private val image: ImageView = itemView.findViewById(R.id.item_card_header_image)
        private val parameter1: TextView = itemView.findViewById(R.id.item_card_header_first_param_title)
        private val parameter2: TextView = itemView.findViewById(R.id.item_card_header_second_param_title)
        private val titleContainer: View = itemView.findViewById(R.id.summary_item_card_header_container)
        private val arrow: ImageView = itemView.findViewById(R.id.item_card_header_arrow)
        private val info: ImageView = itemView.findViewById(R.id.item_card_header_info)

        fun bindHeader(stringRes: Int, type: Int) {
            // Hiding both parameters, clearing their drawables and dropping parameter2's click
            // stop a recycled holder from keeping another section's settings.
            itemView.context.resources?.let { res ->
                title.text = res.getString(stringRes)
                parameter1.visibility = View.GONE
                parameter2.visibility = View.GONE
                parameter1.setCompoundDrawables(null, null, null, null)
                parameter2.setCompoundDrawables(null, null, null, null)
                parameter2.setOnClickListener(null)
                info.visibility = View.GONE

                // Current status and idle time show only an icon, fuel rate adds the
                // estimated-time tooltip on info and parameter2, fuel level shows two labels, and
                // faults shows severity icons above its labels.
                when (type) {
                    currentStatusType -> image.setImageResource(R.drawable.ic_status)
                    idleTimeType -> image.setImageResource(R.drawable.ic_status)
                    avgFuelRateType -> {
                        image.setImageResource(R.drawable.ic_fuel_rate)

                        parameter1.text = res.getString(R.string.summary_gallons_per_hour)
                        parameter2.text = res.getString(R.string.summary_estimated_time_to_empty)

                        info.visibility = View.VISIBLE
                        info.setOnClickListener {
                            PopupHelper.showEteTooltip(it)
                            analytics.logEvent("summary_fuel_rate_info_clicked")
                        }

                        parameter2.setOnClickListener {
                            PopupHelper.showEteTooltip(it)
                            analytics.logEvent("summary_fuel_rate_info_clicked")
                        }

                        parameter1.visibility = View.VISIBLE
                        parameter2.visibility = View.VISIBLE
                    }
                    fuelLevelType -> {
                        image.setImageResource(R.drawable.ic_fuel_level)

                        parameter1.text = res.getString(R.string.fuel_level)
                        parameter2.text = res.getString(R.string.summary_header_def_level)

                        parameter1.visibility = View.VISIBLE
                        parameter2.visibility = View.VISIBLE
                    }
                    faultsType -> {
                        image.setImageResource(R.drawable.ic_high_severity)

                        parameter1.text = res.getString(R.string.summary_header_fault_critical)
                        parameter2.text = res.getString(R.string.summary_header_fault_medium)


                        parameter1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.severity_high, 0, 0)
                        parameter2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.severity_medium, 0, 0)

                        parameter1.visibility = View.VISIBLE
                        parameter2.visibility = View.VISIBLE
                    }
                    else -> image.setImageResource(0)
                }

                arrow.visibility = View.GONE
                // A no-op listener stays attached, so the title container receives taps that then
                // do nothing.
                titleContainer.setOnClickListener(NoOpClickListener)
            }
        }
    }

    /**
     * Binds one vehicle row; sectionType decides whether the status block and which parameter
     * values appear.
     */
    inner class CardItemHolder(itemView: View) : ViewHolder(itemView) {
        private val title: TextView = itemView.findViewById(R.id.summary_item_card_item_title)
        private val parameterValue: TextView = itemView.findViewById(R.id.summary_item_card_item_value)
        private val statusName: TextView = itemView.findViewById(R.id.summary_item_card_status_lbl)
        private val secondParameterValue: TextView = itemView.findViewById(R.id.summary_item_card_item_second_value)
        private val imgStatus: ImageView = itemView.findViewById(R.id.summary_item_card_item_status)
        private val group: ViewGroup = itemView.findViewById(R.id.summary_item_card_item_group)
        private val image: ImageView = itemView.findViewById(R.id.summery_item_card_vehicle_icon)
        private val statusContainer: ViewGroup = itemView.findViewById(R.id.summary_item_status_container)
        private val lostConnectionIcon: ImageView = itemView.findViewById(R.id.summary_item_status_lost_connection_icon)

        fun bindVehicle(vehicle: Vehicle, sectionType: Int) {
            title.text = vehicle.vehicleName ?: ""

            itemView.run {
                val res = context.resources!!
                val iconName = FleetViewModel.getVehicleIconName(context, vehicle)
                // The icon drawable is looked up by name at runtime; getIdentifier returns 0 when
                // no drawable has that name.
                image.setImageResource(res.getIdentifier(iconName, "drawable", context.packageName))
                // The status block is hidden first so that recycled rows from the current-status
                // section do not keep it.
                statusContainer.visibility = View.GONE

                // The status block only shows in the current-status section.
                if(sectionType == currentStatusType){
                    statusContainer.visibility = View.VISIBLE

                    // Precedence runs archived, then expired, then waiting, and only then the
                    // vehicle's reported status.
                    if (vehicle.isArchived){
                        statusName.text = itemView.context.getString(R.string.vehicle_status_archived)
                        imgStatus.setBackgroundResource(R.drawable.ic_disconnected)
                    }else if (vehicle.isExpired){
                        statusName.text = itemView.context.getString(R.string.vehicle_status_expired)
                        imgStatus.setBackgroundResource(R.drawable.ic_disconnected)
                    }else if (vehicle.isWaitingForConnection){
                        statusName.text = itemView.context.getString(R.string.vehicle_status_waiting_for_connection)
                        imgStatus.setBackgroundResource(R.drawable.card_item_status_lost_connection)
                    }else {
                        val status: VehicleStatus? = VehicleStatus.from(vehicle.status?.name ?: "")
                        imgStatus.setBackgroundResource(status?.colorRes ?: 0)
                        statusName.text = itemView.context.getString(status?.stringRes ?: 0)
                    }

                    // Lost connection overrides whatever status image was set above and shows a
                    // tappable info icon.
                    if (vehicle.isVehicleInLostConnection) {
                        imgStatus.setBackgroundResource(R.drawable.card_item_status_lost_connection)
                        lostConnectionIcon.visibility = View.VISIBLE
                        lostConnectionIcon.setOnClickListener(VehicleInfoClickListener(vehicle))
                    } else {
                        lostConnectionIcon.visibility = View.GONE
                    }
                }

                // Both values are hidden before the switch, so idle time and unknown sections show
                // at most the first value.
                secondParameterValue.visibility = View.GONE
                parameterValue.visibility = View.GONE


                when (sectionType) {
                    faultsType -> {
                        parameterValue.text = summaryViewModel.countFaults(vehicle, Fault.HIGH).toString()
                        secondParameterValue.text = summaryViewModel.countFaults(vehicle, Fault.MEDIUM).toString()
                        secondParameterValue.visibility = View.VISIBLE
                        parameterValue.visibility = View.VISIBLE
                    }
                    fuelLevelType -> {
                        parameterValue.text = vehicleHelper.getFuelLevelText(vehicle)
                        secondParameterValue.text = vehicleHelper.getDefLevelText(vehicle)
                        secondParameterValue.visibility = View.VISIBLE
                        parameterValue.visibility = View.VISIBLE
                    }
                    avgFuelRateType -> {
                        parameterValue.text = vehicleHelper.getFuelRate(vehicle)
                        secondParameterValue.text =
                            vehicleHelper.getFuelAutonomyText(vehicle)
                        secondParameterValue.visibility = View.VISIBLE
                        parameterValue.visibility = View.VISIBLE
                    }
                    idleTimeType -> {
                        // Fixed placeholder value
                        val idle = "2h 34 m"
                        parameterValue.text = idle
                    }
                    else -> parameterValue.text = ""
                }
                // Every row reports taps with the source "summary".
                group.setOnClickListener {
                    listener.onVehicleClicked(vehicle, "summary")
                }
            }
        }
    }

    /**
     * The footer row has no data; bindFooter does nothing.
     */
    inner class CardFooterHolder(itemView: View) : ViewHolder(itemView) {

        fun bindFooter() {
        }
    }

    inner class CardLegendHolder(itemView: View) : ViewHolder(itemView)
    /**
     * Holds references to the chart's views but has no bind method here.
     */
    inner class CardChartHolder(itemView: View) : ViewHolder(itemView) {
        private val chart: PieChart = itemView.findViewById(R.id.summary_item_card_chart)
        private val working: TextView = itemView.findViewById(R.id.summary_item_card_chart_working)
        private val traveling: TextView = itemView.findViewById(R.id.summary_item_card_chart_traveling)
        private val keyOn: TextView = itemView.findViewById(R.id.summary_item_card_chart_key_on)
        private val moving: TextView = itemView.findViewById(R.id.summary_item_card_chart_moving)
        private val idle: TextView = itemView.findViewById(R.id.summary_item_card_chart_idle)
        private val off: TextView = itemView.findViewById(R.id.summary_item_card_chart_off)
        private val unknown: TextView = itemView.findViewById(R.id.summary_item_card_chart_unknown)
        private val unknownContainer: View  = itemView.findViewById(R.id.summary_item_card_chart_unknown_container)
    }

    /**
     * The click listener is set once in init, so it must read the current section and position
     * from the tag and expandPosition that the latest bind stored.
     */
    inner class ShowMoreHolder(itemView: View) : ViewHolder(itemView) {
        private val container: ViewGroup = itemView.findViewById(R.id.summary_item_card_show_more_container)
        val text: TextView = itemView.findViewById(R.id.summary_item_card_show_more)
        /**
         * The row to scroll to after toggling; addSection computes it as the section header's
         * index.
         */
        var expandPosition: Int = 0
            private set

        init {
            container.setOnClickListener {
                // The tag must be the Int stored by bindShowMore, which runs before any click can
                // reach this view.
                val tag: Int = text.tag as Int
                when (tag) {
                    currentStatusType -> {
                        currentStatusExpanded = !currentStatusExpanded

                        val params = Bundle()
                        params.putString("expanded", if (currentStatusExpanded) "true" else "false")
                        params.putString("widget_type", "widget_status")
                        analytics.logEvent("summary_widget_expansion", params)
                    }
                    idleTimeType -> idleTimeExpanded = !idleTimeExpanded
                    avgFuelRateType -> {
                        avgFuelRateExpanded = !avgFuelRateExpanded

                        val params = Bundle()
                        params.putString("expanded", if (avgFuelRateExpanded) "true" else "false")
                        params.putString("widget_type", "widget_fuel_rate")
                        analytics.logEvent("summary_widget_expansion", params)
                    }
                    fuelLevelType -> {
                        fuelLevelExpanded = !fuelLevelExpanded

                        val params = Bundle()
                        params.putString("expanded", if (fuelLevelExpanded) "true" else "false")
                        params.putString("widget_type", "widget_fuel_def_level")
                        analytics.logEvent("summary_widget_expansion", params)
                    }
                    faultsType -> {
                        faultsExpanded = !faultsExpanded

                        val params = Bundle()
                        params.putString("expanded", if (faultsExpanded) "true" else "false")
                        params.putString("widget_type", "widget_alerts")
                        analytics.logEvent("summary_widget_expansion", params)
                    }
                }

                // Rebuilding through applyFilters makes addSection reread the toggled flag, adding
                // or removing rows beyond the fifth.
                applyFilters()

                // Scrolls the section header back into view, 10 pixels from the top, since the
                // list length changes.
                layoutManager.scrollToPositionWithOffset(expandPosition, 10)
            }
        }

        /**
         * The label shows show-less when the section is expanded and show-more otherwise.
         */
        fun bindShowMore(type: Int, position: Int) {
            text.tag = type
            expandPosition = position
            itemView.context.resources?.let {
                when (type) {
                    currentStatusType -> text.text =
                        it.getString(if (currentStatusExpanded) R.string.summary_show_less else R.string.summary_show_more)
                    idleTimeType -> text.text = it.getString(if (idleTimeExpanded) R.string.summary_show_less else R.string.summary_show_more)
                    avgFuelRateType -> text.text =
                        it.getString(if (avgFuelRateExpanded) R.string.summary_show_less else R.string.summary_show_more)
                    fuelLevelType -> text.text =
                        it.getString(if (fuelLevelExpanded) R.string.summary_show_less else R.string.summary_show_more)
                    faultsType -> text.text = it.getString(if (faultsExpanded) R.string.summary_show_less else R.string.summary_show_more)
                }
            }
        }
    }

    /**
     * Keeps vehicles whose type code equals a filter key and whose filter is not deselected, in
     * input order; a vehicle is added once per matching filter.
     */
    private fun filterByTypeFilters(inputVehicles: List<Vehicle>): List<Vehicle> {
        val vehicles = mutableListOf<Vehicle>()
        for (vehicle in inputVehicles) {
            for (filter in typeFilters ?: mutableListOf()) {
                // A filter whose selection is unset counts as selected
                if ((vehicle.type?.code ?: "") == filter.key && filter.selected != false) {
                    vehicles.add(vehicle)
                }
            }
        }
        return vehicles
    }

    /**
     * Uses the saved vehicle-type selection, or every category when nothing is saved; both are
     * returned as new lists.
     */
    fun getDefaultTypeFilters(): MutableList<Category> {
        val allSelectedCategories = summaryViewModel.loadVehicleTypes()
        return if (allSelectedCategories.size == 0) summaryViewModel.categories!!
            .values.toMutableList() else allSelectedCategories.toMutableList()
    }

    /**
     * Output is the all-vehicles row, then each enabled section in sectionConfigs order; returns
     * nothing when the unfiltered list is empty, even if filters would empty the input.
     */
    private fun buildSections(inputVehicles: List<Vehicle>): List<ListItem> {
        val items: MutableList<ListItem> = mutableListOf()
        // A company without vehicles gets no rows, so its no-vehicles message stands alone.
        if (this.vehicles.isEmpty()) return items
        // Type filters apply to every section, including the all-vehicles row.
        val vehicles = filterByTypeFilters(inputVehicles)

        addAllVehiclesSection(vehicles, items)

        // Only enabled sections are shown
        for (section in sectionConfigs) {
            if (section.enabled == true) {
                // Section codes differ from the type constants (2 is fuel level, 3 is average fuel
                // rate); unknown codes and null enabled flags add nothing.
                when (section.code) {
                    0 -> addCurrentStatusSection(vehicles, items)
                    1 -> addIdleTimeSection(vehicles, items)
                    2 -> addFuelLevelSection(vehicles, items)
                    3 -> addAvgFuelRateSection(vehicles, items)
                    4 -> addFaultsSection(vehicles, items)
                }
            }
        }

        return items
    }

    private fun addAllVehiclesSection(vehicles: List<Vehicle>, items: MutableList<ListItem>) {
        items.add(VehicleListItem(vehicles))
    }

    /**
     * Groups vehicles in a fixed order (working, traveling, key on, moving, idle, off, then
     * waiting, expired, archived), tags each with statusValue 0 to 8 and sorts by it, with names
     * breaking ties.
     */
    private fun addCurrentStatusSection(vehicles: List<Vehicle>, items: MutableList<ListItem>) {
        val all: MutableList<Vehicle> = mutableListOf()
        // filterByStatus excludes waiting, archived and expired vehicles, so those appear only in
        // their own groups below; vehicles matching none of the nine groups are left out.
        val working = filterByStatus(vehicles, VehicleStatus.WORKING)
        working.forEach { vehicle ->
            all.add(vehicle.also { vehicle.statusValue = 0 })
        }

        val traveling = filterByStatus(vehicles, VehicleStatus.TRAVELING)
        traveling.forEach { vehicle ->
            all.add(vehicle.also { vehicle.statusValue = 1 })
        }

        val keyon = filterByStatus(vehicles, VehicleStatus.KEYON)
        keyon.forEach { vehicle ->
            all.add(vehicle.also { vehicle.statusValue = 2 })
        }

        val moving = filterByStatus(vehicles, VehicleStatus.MOVING)
        moving.forEach { vehicle ->
            all.add(vehicle.also { vehicle.statusValue = 3 })
        }

        val idle = filterByStatus(vehicles, VehicleStatus.IDLE)
        idle.forEach { vehicle ->
            all.add(vehicle.also { vehicle.statusValue = 4 })
        }

        val off = filterByStatus(vehicles, VehicleStatus.OFF)
        off.forEach { vehicle ->
            all.add(vehicle.also { vehicle.statusValue = 5 })
        }

        val waiting = getWaitingVehicles(vehicles)
        waiting.forEach { vehicle ->
            all.add(vehicle.also { vehicle.statusValue = 6 })
        }

        val expired = getExpiredVehicles(vehicles)
        expired.forEach { vehicle ->
            all.add(vehicle.also { vehicle.statusValue = 7 })
        }

        val archived = getArchivedVehicles(vehicles)
        archived.forEach { vehicle ->
            all.add(vehicle.also { vehicle.statusValue = 8 })
        }

        // StatusValueComparator orders the groups, and StatusNameComparator breaks ties by
        // vehicleName.
        val ordered = all.sortedWith(StatusNameComparator(StatusValueComparator()))
        addSection(R.string.summary_current_status, currentStatusType, currentStatusExpanded, ordered, items)
    }

    /**
     * Idle time uses the filtered list as given, with no sorting.
     */
    private fun addIdleTimeSection(vehicles: List<Vehicle>, items: MutableList<ListItem>) {
        addSection(R.string.summary_idle_time, idleTimeType, idleTimeExpanded, vehicles, items)
    }

    /**
     * Sorts by engine fuel rate, highest first, then by name.
     */
    private fun addAvgFuelRateSection(vehicles: List<Vehicle>, items: MutableList<ListItem>) {
        for (vehicle in vehicles) {
            // Missing rates become -1.0, which puts them after any zero or positive rate; for
            // example, 5.0, missing, 12.3 sorts to 12.3, 5.0, missing.
            vehicle.avgFuelRateValue = vehicle.parameters?.find { it.code == "ENG_FUEL_RATE" }?.value ?: -1.0
        }

        val vehicles = vehicles.sortedWith(AvgFuelNameComparator(AvgFuelRateComparator()))
        addSection(R.string.summary_avg_fuel_rate, avgFuelRateType, avgFuelRateExpanded, vehicles, items)
    }

    /**
     * Counts vehicles with a status whose name is not the OFF value; vehicles with no status are
     * not counted.
     */
    private fun countActiveVehicles(vehicles: List<Vehicle>) = vehicles.count {
        (it.status?.name ?: "") != VehicleStatus.OFF.value && it.status != null
    }

    /**
     * Sorts by fuel level, lowest first, with zero and missing levels last.
     */
    private fun addFuelLevelSection(vehicles: List<Vehicle>, items: MutableList<ListItem>) {
        for (vehicle in vehicles) {
            // A missing FUEL_LEVEL parameter becomes 0.0, so the null branch of the comparator
            // does not arise here and these vehicles sort with the zeros.
            val newValue = vehicle.parameters?.find { it.code == "FUEL_LEVEL" }?.value ?: 0.0
            vehicle.fuelLevelValue = newValue
        }

        // For example, levels 40, 0 and 15 sort to 15, 40, 0; equal levels return 0 before the
        // name is compared, so stable sorting keeps their input order.
        val vehicles = vehicles.sortedWith(
            nullsLastFuelLevel(
                compareBy<Vehicle>({ it.fuelLevelValue }, { it.vehicleName })
            )
        )
        addSection(R.string.summary_fuel_level, fuelLevelType, fuelLevelExpanded, vehicles, items)
    }

    /**
     * Lists only vehicles with at least one high-severity fault, most faults first, then by name.
     */
    private fun addFaultsSection(vehicles: List<Vehicle>, items: MutableList<ListItem>) {
        val vehiclesWithFaults = mutableListOf<Vehicle>()

        for (vehicle in vehicles) {
            // Stored on the vehicle so that HighFaultsComparator can sort by it.
            val highFaults = summaryViewModel.countFaults(vehicle, Fault.HIGH)
            vehicle.highLevelFaults = highFaults

            if (highFaults > 0) {
                vehiclesWithFaults.add(vehicle)
            }
        }

        val vehicles = vehiclesWithFaults.sortedWith(FaultsNameComparator(HighFaultsComparator()))
        addSection(R.string.faults, faultsType, faultsExpanded, vehicles, items)
    }

    /**
     * Appends a header, vehicle rows and closing rows; collapsed sections show at most five
     * vehicles.
     */
    private fun addSection(
        title: Int,
        type: Int,
        expanded: Boolean,
        vehicles: List<Vehicle>,
        items: MutableList<ListItem>
    ) {
        items.add(SectionHeaderItem(title, type))

        var i = 0
        for (vehicle in vehicles) {
            // Triggers on the sixth vehicle. For example, with the header at index 10 and rows at
            // 11 to 15, items.size is 16 and 16 minus 6 gives 10, the header index.
            if (i > 4 && !expanded) {
                val showMoreItem =
                    ShowMoreItem(type, items.size - 6)
                items.add(showMoreItem)
                break
            }
            val vehicleItem = VehicleItem(vehicle, type)
            items.add(vehicleItem)
            i++
        }

        // With five or fewer vehicles a footer closes the section; a collapsed longer section ends
        // with its show-more row instead.
        if (vehicles.size <= 5) {
            items.add(FooterItem())
        }

        // Expanded sections always end with a show-less row. With more than five vehicles,
        // items.size minus vehicles.size minus 1 is the header index; with five or fewer, the
        // footer makes it the header index plus one.
        if (expanded) {
            items.add(ShowMoreItem(type, items.size - vehicles.size - 1))
        }
    }

    /**
     * A vehicle matches only when its mapped status is this exact enum entry and it is not
     * waiting, archived or expired.
     */
    private fun filterByStatus(list: List<Vehicle>, status: VehicleStatus) =
        list.filter {
            VehicleStatus.from(it.status?.name) === status && !it.isWaitingForConnection && !it.isArchived && !it.isExpired
        }

    private fun getWaitingVehicles(list: List<Vehicle>) = list.filter { it.isWaitingForConnection }


    private fun getExpiredVehicles(list: List<Vehicle>) = list.filter { it.isExpired }

    private fun getArchivedVehicles(list: List<Vehicle>) = list.filter { it.isArchived }

    /**
     * Returns the index just after a section's vehicle rows, such as header 10 plus 5 rows plus 1
     * giving 16, its show-more or footer row.
     */
    fun getPositionAfterHeader(sectionType: Int, stringRes: Int): Int {
        // The header is found by title resource, while the rows are counted by sectionType, so
        // both arguments must refer to the same section.
        val header = items.firstOrNull {it is SectionHeaderItem && it.titleRes == stringRes}
        // When no header matches, header is null, no item equals it, and the index is -1.
        val posHeader = items.indexOfFirst() {it == header}
        // The count covers every row in items with this section type, not just those between this
        // header and the next.
        val vehicleRows = items.count{it is VehicleItem && it.sectionType == sectionType}
        return posHeader + vehicleRows + 1
    }

    /**
     * Wraps a comparator so that missing or zero fuel levels sort last.
     */
    fun <T : Vehicle> nullsLastFuelLevel(comparator: Comparator<in T>): Comparator<T> =
        NullsLastFuelLevelComparator(comparator)

    /**
     * Opens the vehicle tooltip for the vehicle it was built with; bindVehicle creates one per
     * bind of a lost-connection row.
     */
    private class VehicleInfoClickListener(private val vehicle: Vehicle) : OnClickListener {
        override fun onClick(view: View) {
            PopupHelper.showVehicleTooltip(view, vehicle)
        }
    }
}

// Missing or zero fuel levels go last
private class NullsLastFuelLevelComparator<T : Vehicle?>(
    private val comparator: Comparator<in T>
) : Comparator<T> {
    /**
     * Equal levels (including both null or both zero) tie, null then zero goes last, and only two
     * nonzero levels reach the wrapped comparator.
     */
    override fun compare(a: T, b: T): Int = when {
        a?.fuelLevelValue == b?.fuelLevelValue -> 0
        a?.fuelLevelValue == null -> 1
        b?.fuelLevelValue == null -> -1
        a?.fuelLevelValue == 0.0 -> 1
        b?.fuelLevelValue == 0.0 -> -1
        else -> comparator.compare(a, b)
    }
}

/**
 * Orders by highLevelFaults, most first, because the arguments are swapped.
 */
private class HighFaultsComparator : Comparator<Vehicle> {
    override fun compare(v1: Vehicle, v2: Vehicle): Int {
        return compareValues(v2.highLevelFaults, v1.highLevelFaults)
    }
}

/**
 * Delegates to the wrapped comparator and breaks ties by vehicleName, ascending; compareValues
 * puts null names first.
 */
private class FaultsNameComparator(private val comparator: Comparator<Vehicle>) : Comparator<Vehicle> {
    override fun compare(v1: Vehicle, v2: Vehicle): Int {
        val result = comparator.compare(v1, v2)
        if (result == 0) {
            return compareValues(v1.vehicleName, v2.vehicleName)
        } else {
            return result
        }
    }
}

/**
 * Orders by the statusValue group index that addCurrentStatusSection assigns, lowest first.
 */
private class StatusValueComparator : Comparator<Vehicle> {
    override fun compare(v1: Vehicle, v2: Vehicle): Int {
        return compareValues(v1.statusValue, v2.statusValue)
    }
}

/**
 * Breaks ties in the status grouping by vehicleName, ascending, with null names first.
 */
private class StatusNameComparator(private val comparator: Comparator<Vehicle>) : Comparator<Vehicle> {
    override fun compare(v1: Vehicle, v2: Vehicle): Int {
        val result = comparator.compare(v1, v2)
        if (result == 0) {
            return compareValues(v1.vehicleName, v2.vehicleName)
        } else {
            return result
        }
    }
}

/**
 * Orders by avgFuelRateValue, highest first, because the arguments are swapped.
 */
private class AvgFuelRateComparator : Comparator<Vehicle> {
    override fun compare(v1: Vehicle, v2: Vehicle): Int {
        return compareValues(v2.avgFuelRateValue, v1.avgFuelRateValue)
    }
}

/**
 * Breaks ties in fuel rate by vehicleName, ascending, with null names first.
 */
private class AvgFuelNameComparator(private val comparator: Comparator<Vehicle>) : Comparator<Vehicle> {
    override fun compare(v1: Vehicle, v2: Vehicle): Int {
        val result = comparator.compare(v1, v2)
        if (result == 0) {
            return compareValues(v1.vehicleName, v2.vehicleName)
        } else {
            return result
        }
    }
}
