/*
 * Draws a single-page bar chart of fuel use per vehicle inside a ViewPager. Each page built by
 * instantiateItem inflates a chart layout, adds one VehicleStatusBar per fuel entry through
 * populateBars, and labels the top and middle of the scale from getChartMaxValue. The perHour
 * flag, set through showPerHour, switches every value between gallons burned and gallons burned
 * per hour of elapsed time, so it must be set before the pager builds its pages. Tapping a bar
 * sends a local broadcast carrying that bar's vehicle.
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
import com.evvolio.evo.data.models.report.Fuel
import com.evvolio.evo.data.models.vehicles.Vehicle
import com.cnhind.afsconnectmobile.R
import kotlin.math.pow

class FuelChartAdapter(
        val context: Context,
        private val fuelList: List<Fuel>,
        private val vehiclesList: List<Vehicle>
) : PagerAdapter() {

    /**
     * Holds a single title, so getCount reports one page.
     */
    private val tabItemList: List<String> = listOf(context.getString(R.string.comparison_fragment_fuel_today))
    private var perHour = false
    fun showPerHour(perHour: Boolean) {
        this.perHour = perHour
    }

    /**
     * Orders fuels by summary.burned from largest to smallest by swapping the arguments to
     * compareValues. Because compareValues ranks null below any number, entries without a burned
     * value sort last. The casts mean it works only on Fuel elements.
     */
    public class FuelBurnedComparator<T>: java.util.Comparator<T> {
        override fun compare(o1: T, o2: T) = compareValues((o2 as Fuel).summary?.burned, (o1 as Fuel).summary?.burned)
    }

    /**
     * Returns 0.0 for an empty list. In per-hour mode elapsed is in seconds, so 30 burned over
     * 7200 s gives 30 / 2.0 = 15.0; a fuel without elapsed hours counts 0.0.
     */
    fun getMaxBurned(): Double {
        if (fuelList.size == 0) return 0.0

        return if (perHour) {
            fuelList.map { fuel ->
                val burned = fuel.summary?.burned
                val hours = if (fuel.summary != null && fuel.summary?.elapsed != null) fuel.summary!!.elapsed!! / 3600 else 0.0

                if (burned != null && hours > 0) burned/hours else 0.0
            }
            .fold(0.0) { max, value -> if (value > max) value else max }
        } else {
            // After the descending sort the largest burned value comes first. If even that one is
            // null, no entry has a value and 0.0 is returned.
            fuelList.sortedWith(FuelBurnedComparator()).first()?.summary?.burned ?: 0.0
        }
    }

    fun getChartMaxValue(): Long {
        var maxBurned = getMaxBurned()
        // Pads the scale by one power of ten below the leading digit. For example, 347.6 has 3
        // integer digits, so 100 is added and the result truncates to 447. An empty list gives 0.0
        // + 10^0 = 1.
        maxBurned += 10.0.pow((maxBurned.toInt().toString().length - 1).toDouble())
        return maxBurned.toLong()
    }
    /**
     * Inflate each layout and set it to each page in the ViewPager
     */
    override fun instantiateItem(container: ViewGroup, i: Int): Any {

        val inflater = LayoutInflater.from(container.context)

        val layout = inflater.inflate(R.layout.view_vehicles_statuses_graph, container, false)
        val chartContainer = layout.findViewById<LinearLayout>(R.id.view_vehicles_statuses_container)
        val unitLbl = layout.findViewById<TextView>(R.id.vehicle_statuses_unit)

        unitLbl.text = if (perHour) context.getString(R.string.vehicle_fuel_gallons_per_hour) else context.getString(R.string.vehicle_fuel_gallons)

        val currentStatus = tabItemList[i]
        populateBars(chartContainer, currentStatus)
        val maxValue = getChartMaxValue()
        val maxValueLbl = layout.findViewById<TextView>(R.id.view_vehicles_statuses_max_value)
        maxValueLbl.text = maxValue.toString()

        val midValueLbl = layout.findViewById<TextView>(R.id.vehicles_statuses_mid_value)
        // Integer division, so a maximum of 447 labels the midpoint 223.
        midValueLbl.text = (maxValue / 2).toString()

        container.addView(layout)
        return layout
    }

    /**
     * Remove each view when we destroy the item
     */
    override fun destroyItem(container: ViewGroup, i: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    /**
     * Tells the ViewPager whether the page view belongs to the given key object
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    /**
     * Returns the number of pages to display
     */
    override fun getCount() = tabItemList.size


    /**
     * Returns the text for the TabLayout header
     */
    override fun getPageTitle(position: Int): CharSequence? {
        // The title is lowercased and then its first letter is uppercased.
        return tabItemList[position].lowercase().capitalize()
    }

    /**
     * Populates and updates bars in view pager
     */
    private fun populateBars(group: ViewGroup, status: String) {

        // Clears bars for each update
        group.removeAllViews()

        if (fuelList.size > 0) {

            for ((index, fuel) in fuelList.withIndex()) {
                val summary = fuel.summary
                // A fuel with no matching vehicle id still gets a bar, with an empty name and a
                // null vehicle passed to the click listener.
                val vehicle: Vehicle? = vehiclesList.find { v -> v.id == fuel.vehicleId }
                // Every bar receives the same maximum, computed from the whole list rather than
                // from this fuel alone.
                val maxValue = getChartMaxValue()

                // Updates each bar with new values
                val bar = VehicleStatusBar(context)
                bar.vehicleName = vehicle?.vehicleName ?: ""

                if (perHour) {
                    val hours = if (summary != null && summary?.elapsed != null) summary.elapsed!! / 3600 else 0.0
                    // Elapsed is in seconds and the rate is truncated to a whole number. So 30
                    // burned over 7200 s shows 15, and 31 burned also shows 15.
                    bar.value = if (summary != null && summary?.burned != null && hours > 0) (summary.burned!! / hours).toLong() else 0.toLong()
                } else {
                    bar.value = if (summary != null && summary?.burned != null) summary.burned!!.toLong() else 0.toLong()
                }

                bar.maxValue = maxValue
                bar.unit = if (perHour) VehicleStatusBar.StatusBarUnit.GALLONSPH else VehicleStatusBar.StatusBarUnit.GALLONS

                // Remove the bottom divider on the last item
                if (index == fuelList.size - 1) {
                    bar.showDivider = false
                }

                // Set the clickListener for a vehicle
                bar.setOnClickListener(VehicleClickListener(vehicle, this, group))
                bar.updateBar()
                group.addView(bar)
            }
        }
    }

    private class VehicleClickListener constructor(val vehicle: Vehicle?, val adapter: FuelChartAdapter, group: ViewGroup) : View.OnClickListener {
        override fun onClick(v: View?) {
            // The action and the extra key both come from ComparisonFragment. The vehicle is
            // serialized into a Bundle under the same key as the extra that holds that bundle.
            // LocalBroadcastManager delivers the intent only within this app's process.
            val intent = Intent(ComparisonFragment.getVehicleClickEvent())
            val bundle = Bundle()
            bundle.putSerializable(ComparisonFragment.getVehicleItemData(), vehicle)
            intent.putExtra(ComparisonFragment.getVehicleItemData(), bundle)

            LocalBroadcastManager.getInstance(adapter.context).sendBroadcast(intent)
        }
    }
}
