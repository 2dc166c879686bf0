/*
 * Tests the comparison screens through their views, as a signed-in grower uses them. open signs
 * in, waits until the summary holds four filtered vehicles, sends the summary update broadcast
 * with a type and the vehicles, and waits for a ComparisonFragment in the summary container. Each
 * test then reads what was drawn (the status rows' titles, the fuel chart rows, or the report end
 * times held by the child fragments) and taps rows or buttons to check where they lead. The view
 * helpers look their fragments up again on every access, because the fragments are replaced as
 * screens change.
 */
package com.evvolio.evo.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.github.mikephil.charting.data.BarDataSet
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonPrimitive
import com.cnhind.afsconnectmobile.R
import com.evvolio.evo.StandInApp
import com.evvolio.evo.data.models.vehicles.Vehicle
import com.evvolio.evo.ui.SummaryJobsTest.Companion.fleetsOf
import com.evvolio.evo.ui.SummaryJobsTest.Companion.texts
import com.evvolio.evo.ui.comparison.ComparisonFragment
import com.evvolio.evo.ui.comparison.VehicleFuelFragment
import com.evvolio.evo.ui.comparison.ComparisonVehicleChoiceFragment
import com.evvolio.evo.ui.comparison.VehicleStatusFragment
import com.evvolio.evo.ui.dashboard.DashboardFragment
import com.evvolio.evo.ui.dashboard.fleet.FleetFragment
import com.evvolio.evo.ui.summary.SummaryBroadcasts
import com.evvolio.evo.ui.summary.SummaryContainerFragment
import com.evvolio.evo.ui.views.VehicleStatusView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration
import java.time.Instant
import java.util.TimeZone

/** The comparison, opened from the summary page by its broadcast, as the signed-in grower uses it. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ComparisonJobsTest {
    @get:Rule
    val app = StandInApp()

    /**
     * These are getters rather than stored values: the container and its shown fragment change as
     * screens open, so each access finds them again.
     */
    private val fleet get() = app.fleet()
    private val container get() = fleet.childFragmentManager.fragments.first { it is SummaryContainerFragment } as SummaryContainerFragment
    private val shown get() = container.childFragmentManager.findFragmentById(R.id.summary_cointainer)

    /**
     * sent may change the list, or the server, between the summary load and the broadcast. The
     * function returns the vehicles actually sent.
     */
    private fun open(type: Int, sent: (List<Vehicle>) -> List<Vehicle> = { it }): List<Vehicle> {
        app.signedIn()
        app.waitFor("the summary") { fleet.summaryContainer.summaryViewModel.filteredVehicles.value?.data?.size == 4 }
        // Copied into an ArrayList, which is Serializable, so that it can go into the Bundle.
        val vehicles = ArrayList(sent(fleet.summaryContainer.summaryViewModel.filteredVehicles.value!!.data!!))
        send(type, vehicles)
        app.waitFor("the comparison") { shown is ComparisonFragment }
        return vehicles
    }

    private fun send(type: Int, vehicles: ArrayList<Vehicle>) {
        // The list goes into a Bundle under vehiclesKey, and that Bundle goes into the Intent
        // under the same key.
        LocalBroadcastManager.getInstance(app.activity).sendBroadcast(Intent(SummaryBroadcasts.updateAction)
            .putExtra(SummaryBroadcasts.typeKey, type)
            .putExtra(SummaryBroadcasts.vehiclesKey, Bundle().apply { putSerializable(SummaryBroadcasts.vehiclesKey, vehicles) }))
    }

    /**
     * Every child of the container is cast to VehicleStatusView, one per compared vehicle.
     */
    private fun statusViews() = shown!!.requireView().findViewById<LinearLayout>(R.id.view_tractors_values_container)
        .let { c -> (0 until c.childCount).map { c.getChildAt(it) as VehicleStatusView } }

    private fun titles() = statusViews().map { it.titleTxt.text.toString() }

    private fun onMap(id: String) {
        // selectedVehicleId is private, so it is read by reflection.
        val selected = fleet.mapFragment.javaClass.getDeclaredField("selectedVehicleId").apply { isAccessible = true }
        // Both must hold: the map is the current page, and it has selected this vehicle.
        app.waitFor("$id on the map") { fleet.getCurrentPageName() == "maps_fragment" && selected.get(fleet.mapFragment) == id }
    }

    @Test
    fun statusComparisonShowsTodaysDutyOfTheSentVehicles() {
        open(SummaryBroadcasts.statusType)
        // view? keeps the check from throwing before the comparison's view exists.
        app.waitFor("four vehicles' duty") { shown!!.view?.findViewById<LinearLayout>(R.id.view_tractors_values_container)?.childCount == 4 }
        app.screenshot("comparison-status")
        val comparison = shown!!.requireView()
        // The rows follow the order the vehicles were sent in.
        assertEquals(listOf("Tractor 1", "Tractor 2", "Combine 1", "Tractor 3"), titles())
        // legend of today's statuses, and a page of bars for each
        val legend = comparison.findViewById<LinearLayout>(R.id.status_legend_first_row)
        assertTrue(legend.childCount > 0)
        val bars = comparison.findViewById<ViewPager>(R.id.view_statuses_view_pager)
        // The pager has one page of bars per legend entry.
        assertEquals(legend.childCount, bars.adapter!!.count)
        // the chart tab draws each vehicle's day as one stacked bar
        comparison.findViewById<TabLayout>(R.id.fragment_comparison_chart_values_tab_layout).getTabAt(1)!!.select()
        // Each row's chart is visible, and its first data set holds one entry: the single stacked
        // bar for that vehicle's day.
        assertTrue(statusViews().all { it.chart.visibility == View.VISIBLE && (it.chart.data!!.dataSets[0] as BarDataSet).entries.size == 1 })
        // a vehicle's bar opens it on the map
        val page = bars.findViewById<LinearLayout>(R.id.view_vehicles_statuses_container)
        (0 until page.childCount).map { page.getChildAt(it) }.first { "Combine 1" in texts(it) }.performClick()
        onMap("v-3")
    }

    @Test
    fun fuelComparisonShowsBothCharts() {
        open(SummaryBroadcasts.fuelLevelType)
        val comparison = shown!!.requireView()
        // The fuel type opens the comparison pager on page 1 instead of the status page.
        assertEquals(1, comparison.findViewById<ViewPager>(R.id.fragment_comparison_pager).currentItem)
        fun chart(id: Int) = comparison.findViewById<View>(id)?.findViewById<LinearLayout>(R.id.view_vehicles_statuses_container)
        // Each chart must have a row for all four vehicles.
        app.waitFor("both fuel charts") { listOf(R.id.comparison_fragment_fuel_avg_chart, R.id.comparison_fragment_fuel_consumed_chart).all { chart(it)?.childCount == 4 } }
        app.screenshot("comparison-fuel")
        val avg = chart(R.id.comparison_fragment_fuel_avg_chart)!!
        // The rows' texts alternate between name and value, so the even positions give the names
        // in sent order.
        assertEquals(listOf("Tractor 1", "Tractor 2", "Combine 1", "Tractor 3"), texts(avg).filterIndexed { i, _ -> i % 2 == 0 })
        // Position 1 is the first vehicle's value, shown in gallons per hour.
        assertTrue(texts(avg)[1].endsWith("gal/h"))
        // a vehicle's bar opens it on the map
        (0 until avg.childCount).map { avg.getChildAt(it) }.first { "Tractor 1" in texts(it) }.performClick()
        // Tractor 1 is v-1.
        onMap("v-1")
    }

    @Test
    fun editChoosesTheVehiclesCompared() {
        open(SummaryBroadcasts.statusType)
        // Four rows must appear first, so that the edit button belongs to a loaded comparison.
        app.waitFor("four vehicles' duty") { statusViewsOrNone() == 4 }
        shown!!.requireView().findViewById<View>(R.id.comparison_vehicle_edit_btn).performClick()
        app.waitFor("the vehicle choice") { shown is ComparisonVehicleChoiceFragment }
        val choice = shown!!.requireView()
        val list = choice.findViewById<RecyclerView>(R.id.fragment_comparison_vehicle_choice_filters_header)
        val compare = choice.findViewById<View>(R.id.fragment_comparison_vehicle_choice_compare_btn)
        fun names() = (0 until list.childCount).map { texts(list.getChildAt(it)).first() }
        fun tap(name: String) { (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).first() == name }.performClick(); app.idle() }
        // The choice lists names in alphabetical order, while the comparison kept the sent order.
        assertEquals(listOf("Combine 1", "Tractor 1", "Tractor 2", "Tractor 3"), names())
        // "TRAC" matches all three tractors regardless of case.
        choice.findViewById<EditText>(R.id.fragment_comparison_vehicle_choice_filters_search).setText("TRAC"); app.idle()
        assertEquals(listOf("Tractor 1", "Tractor 2", "Tractor 3"), names())
        tap("Tractor 1")
        // With one vehicle picked, compare stays disabled; picking a second enables it.
        assertTrue(!compare.isEnabled)
        tap("Tractor 3")
        assertTrue(compare.isEnabled)
        choice.findViewById<View>(R.id.fragment_comparison_vehicle_choice_clear_all_btn).performClick(); app.idle()
        // Clear all drops both picks and disables compare again.
        assertTrue(!compare.isEnabled)
        tap("Tractor 2"); tap("Tractor 3")
        compare.performClick()
        // The new comparison holds only the two vehicles picked.
        app.waitFor("the comparison of two") { shown is ComparisonFragment && statusViewsOrNone() == 2 }
        // Compared as a set, since this check does not depend on order.
        assertEquals(setOf("Tractor 2", "Tractor 3"), titles().toSet())
    }

    @Test
    fun aComparisonOfNoVehiclesAfterAnotherOpens() {
        open(SummaryBroadcasts.statusType)
        app.waitFor("four vehicles' duty") { statusViewsOrNone() == 4 }
        // Keeps the first comparison's fragment so the next one can be told apart by identity.
        val first = shown
        // the earlier comparison's duties are kept, so this one shows its pages
        send(SummaryBroadcasts.statusType, arrayListOf())
        // An empty list must still open a new comparison that has its status pages.
        app.waitFor("the comparison of none") { shown !== first && shown?.childFragmentManager?.fragments?.any { it is VehicleStatusFragment } == true }
    }

    /** The duties' and fuels' end times, as the stand-in gives back the window asked for. */
    private fun reportEnds() = shown!!.childFragmentManager.fragments.flatMap {
        (it as? VehicleStatusFragment)?.duties?.map { d -> d.end } ?: (it as? VehicleFuelFragment)?.getFuels()?.map { f -> f.end } ?: listOf()
    }

    @Test
    fun vehiclesWhoseReportsFailLeaveTheOthersCompared() {
        // Tractor 3's fleet leaves the account after the summary loaded: its reports are refused
        open(SummaryBroadcasts.statusType) { fleetsOf(app.server).remove(JsonPrimitive(2)); it }
        // Three vehicles with one duty and one fuel each give 6 report ends; Tractor 3's reports
        // are the ones missing.
        app.waitFor("three vehicles' duty and fuel") { statusViewsOrNone() == 3 && reportEnds().size == 6 }
        // The remaining three keep their sent order.
        assertEquals(listOf("Tractor 1", "Tractor 2", "Combine 1"), titles())
    }

    @Test
    fun reportsAreAskedUpToNowInAZoneAheadOfUtc() {
        val zone = TimeZone.getDefault()
        // Pacific/Kiritimati is fourteen hours ahead of UTC, so the local and UTC dates differ for
        // most of the day. The zone is restored in finally.
        TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Kiritimati"))
        try {
            open(SummaryBroadcasts.statusType)
            // Four duties and four fuels give eight end times.
            app.waitFor("four duties and four fuels") { reportEnds().size == 8 }
            // Each end must lie within five minutes of now, so the window asked for ends at the
            // present instant whatever the zone, not fourteen hours off.
            assertTrue(reportEnds().toString(), reportEnds().all { Duration.between(Instant.parse(it), Instant.now()).abs() < Duration.ofMinutes(5) })
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    /**
     * Returns null while no comparison or view exists, so waitFor conditions can call it before
     * the screen is built.
     */
    private fun statusViewsOrNone() = shown?.view?.findViewById<LinearLayout>(R.id.view_tractors_values_container)?.childCount
}
