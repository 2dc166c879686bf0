/*
 * Builds one ViewPager page per status, each with one bar per duty showing that duty's time in the
 * status. instantiateItem finds the largest elapsed value for the status, stores hours, minutes or
 * seconds in the shared unit field, and only then builds the bars, which read that field. The axis
 * labels come from getMaxTimeForStatus, and tapping a bar sends its vehicle in a local broadcast.
 */
package com.evvolio.evo.ui.comparison

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.PagerAdapter
import com.evvolio.evo.data.models.report.Duty
import com.evvolio.evo.data.models.report.DutySummary
import com.evvolio.evo.data.models.vehicles.Vehicle
import com.evvolio.evo.util.ui.TimeFormatter
import com.cnhind.afsconnectmobile.R
import kotlin.math.pow

class DutyStatusPagerAdapter(private val context: Context,
                             private val duties: List<Duty>,
                             private val vehicles: List<Vehicle>,
                             private val statuses: List<String>) :
        PagerAdapter() {

    /**
     * Set by each instantiateItem call just before its bars are built. A page built later
     * overwrites it, so the bars read it only while their own page is being built.
     */
    private var unit: VehicleStatusBar.StatusBarUnit? = null

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(container.context)
                .inflate(R.layout.view_vehicles_statuses_graph, container, false)
        val combinedChartView = view.findViewById<LinearLayout>(R.id.view_vehicles_statuses_container)

        val status = statuses[position]
        val unitView = view.findViewById<TextView>(R.id.vehicle_statuses_unit)
        val maxElapsed = getMaxElapsed(status)
        // calculate suitable time unit for displaying
        unit = when {
            // Above one hour shows hours, and 61 to 3600 seconds shows minutes. 60 or less shows
            // seconds, including zero when no duty has the status.
            maxElapsed > 3600 -> {
                unitView.text = context.getString(R.string.comparison_fragment_status_chart_hours)
                VehicleStatusBar.StatusBarUnit.TIME_HOURS
            }
            maxElapsed in 61..3600 -> {
                unitView.text = context.getString(R.string.comparison_fragment_status_chart_minutes)
                VehicleStatusBar.StatusBarUnit.TIME_MINUTES
            }
            else -> {
                unitView.text = context.getString(R.string.comparison_fragment_status_chart_seconds)
                VehicleStatusBar.StatusBarUnit.TIME_SECONDS
            }
        }

        // Must run after unit is assigned above, since each bar copies the adapter's unit.
        addVehicleBars(combinedChartView, status)

        val maxTime = getMaxTimeForStatus(status)
        val maxView = view.findViewById<TextView>(R.id.view_vehicles_statuses_max_value)
        maxView.text = maxTime.toString()
        val midView = view.findViewById<TextView>(R.id.vehicles_statuses_mid_value)
        // The mid label is the integer half of the max, e.g. 55 gives 27.
        midView.text = (maxTime / 2).toString()

        container.addView(view)

        return view
    }

    /**
     * The axis maximum is the leading part of the split largest elapsed value plus a power of ten
     * matching its digit count.
     */
    fun getMaxTimeForStatus(status: String): Long {
        val splitTime = getMaxElapsed(status).let { elapsed ->
            when {
                elapsed > 3600 -> TimeFormatter.instance.splitHoursMinutes(elapsed)
                elapsed in 61..3600 -> TimeFormatter.instance.splitMinutesSeconds(elapsed)
                else -> listOf(elapsed, 0L)
            }
        }
        // E.g. 45 seconds gives listOf(45, 0), which has two digits, so 10 + 45 = 55. Zero gives 1
        // + 0 = 1.
        return (10.0.pow(splitTime[0].toString().length - 1) + splitTime[0]).toLong()
    }

    fun getContext() = context

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The page object returned by instantiateItem is the view itself, so it is removed
        // directly.
        container.removeView(`object` as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int {
        return statuses.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // E.g. "IDLE" becomes "Idle".
        return statuses[position].lowercase().capitalize()
    }

    private fun addVehicleBars(container: ViewGroup, status: String) {
        container.removeAllViews()
        //create graph view
        if (duties.isNotEmpty()) {
            duties.forEachIndexed { index, duty ->
                val summary = duty.summary.find { it.statusName == status }

                // A duty whose vehicleId matches no vehicle gets an empty name and a null vehicle
                // in its listener.
                val vehicle = vehicles.find { it.id == duty.vehicleId }

                val maxValueForStatus = getMaxTimeForStatus(status)

                val vehicleStatusBar = VehicleStatusBar(context).apply {
                    vehicleName = vehicle?.vehicleName ?: ""
                    value = summary?.elapsed?.toLong() ?: 0
                    maxValue = maxValueForStatus
                    this.status = summary?.statusName ?: ""
                    // Falls back to hours only if no page has set unit yet.
                    unit = this@DutyStatusPagerAdapter.unit ?: VehicleStatusBar.StatusBarUnit.TIME_HOURS
                    setOnClickListener(VehicleClickListener(vehicle, this@DutyStatusPagerAdapter, status, container))
                    if (index == duties.size - 1) {
                        showDivider = false
                    }
                }
                vehicleStatusBar.updateBar()
                container.addView(vehicleStatusBar)
            }
        }
    }

    fun getMaxElapsed(status: String): Long {
        // Starts at 0, so with no duties, no matching summaries or only non-positive values the
        // result is 0.
        if (duties.isEmpty()) return 0
        var maxElapsed = 0L
        for (duty in duties) {
            val summary = duty.summary.filter { it.statusName == status }
            if (summary.isNotEmpty()) {
                // The descending sort puts this duty's largest matching elapsed first. A null
                // elapsed counts as 0.
                val elapsed = summary.sortedWith(ElapsedComparator()).first().elapsed?.toLong() ?: 0
                if (elapsed > maxElapsed) {
                    maxElapsed = elapsed
                }
            }
        }
        return maxElapsed
    }

    private class VehicleClickListener(val vehicle: Vehicle?,
                                       val adapter: DutyStatusPagerAdapter,
                                       status: String,
                                       container: ViewGroup)
        : View.OnClickListener {

        override fun onClick(v: View?) {
            // The vehicle, possibly null, goes into a bundle under the item-data key, and that
            // bundle is attached to the intent under the same key.
            val intent = Intent(ComparisonFragment.getVehicleClickEvent())
            val bundle = Bundle()
            bundle.putSerializable(ComparisonFragment.getVehicleItemData(), vehicle)
            intent.putExtra(ComparisonFragment.getVehicleItemData(), bundle)
            LocalBroadcastManager.getInstance(adapter.getContext()).sendBroadcast(intent)
        }
    }

    class ElapsedComparator : Comparator<DutySummary> {
        override fun compare(o1: DutySummary?, o2: DutySummary?): Int {
            // The arguments are swapped so that larger values sort first. compareValues ranks null
            // lowest, so a null elapsed sorts last.
            return compareValues(o2?.elapsed, o1?.elapsed)
        }

    }


}
