/*
 * Drives the signed-in app under Robolectric through the vehicle details shown over the fleet map.
 * A vehicle is reached from the list, from a deep link or from the summary. The tests then check
 * the camera, the bottom-sheet states, the tooltips, the navigation and share intents, the four
 * tabs, the fault and notification detail screens, the history page, analytics counts, offline
 * reloads and the report day. Most tests reach the details through showFromList, which switches to
 * the fleet tab, clicks a list card and waits for the preview name. The private getters re-read
 * the fragment tree on each access, so they follow fragments that are replaced between steps.
 */
package com.evvolio.evo.ui

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cnhind.afsconnectmobile.R
import com.evvolio.evo.StandInApp
import com.evvolio.evo.data.models.Success
import com.evvolio.evo.data.models.faults.Fault
import com.evvolio.evo.data.models.report.Duty
import com.evvolio.evo.data.models.report.DutySegment
import com.evvolio.evo.ui.dashboard.DashboardFragment
import com.evvolio.evo.ui.dashboard.fleet.FleetFragment
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.VehicleDetailsFragment
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.VehicleDetailsViewModel
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.cpn.detail.CpnDetailFragment
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.faultdetails.FaultDetailsFragment
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.faults.FaultsDialogFragment
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.injection.HistoryAdapter
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.injection.HistoryFragment
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.injection.SummaryDetailFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.mapbox.mapboxsdk.maps.MapView
import com.evvolio.evo.ui.views.BottomSheetView
import androidx.lifecycle.ViewModelProviders
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Showing a vehicle on the map and its details: actions, tabs, fault and notification details. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VehicleDetailsJobsTest {
    /**
     * The rule is shared by every helper below; each getter and step reads its activity, fragments
     * and server from it.
     */
    @get:Rule
    val app = StandInApp()

    /**
     * Recomputed on each access, as are the other getters; the cast throws if the shown fragment
     * is not the dashboard.
     */
    private val dashboard get() = app.shownFragment() as DashboardFragment
    private val fleet get() = app.fleet()
    /**
     * Null until the map page has a VehicleDetailsFragment child; it is looked up in the map
     * fragment's child manager, not the activity's.
     */
    private val details get() = fleet.mapFragment.childFragmentManager.fragments.firstOrNull { it is VehicleDetailsFragment } as VehicleDetailsFragment?
    private val onDashboard: Fragment? get() = dashboard.childFragmentManager.findFragmentById(R.id.fragment_container_dashboard)
    /**
     * The share goes through a chooser, so the text sits in the Intent passed as EXTRA_INTENT.
     * Each read takes the next started activity off the shadow's queue, so a second read would see
     * a later one.
     */
    private val startedText get() = shadowOf(app.activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!

    /**
     * Depth-first walk that yields the view before its descendants, in child order; a null root
     * gives an empty sequence, so a fragment without a view yields nothing instead of failing.
     */
    private fun all(view: View?): Sequence<View> =
        if (view == null) emptySequence() else sequenceOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).asSequence().flatMap { all(group.getChildAt(it)) } } ?: emptySequence())

    /**
     * Text of every TextView under the view, in the order of all; other views and null texts are
     * skipped.
     */
    private fun texts(view: View?) = all(view).mapNotNull { (it as? TextView)?.text?.toString() }.toList()

    /**
     * Calls app.idle after the click, so the next step sees what the click started.
     */
    private fun click(view: View) {
        view.performClick()
        app.idle()
    }

    /**
     * Clicks a bottom-navigation entry by its menu id, found under the activity's bottom_nav_view.
     */
    private fun nav(id: Int) = click(app.view<BottomNavigationView>(R.id.bottom_nav_view).findViewById(id))

    /** The list item under [root] whose view [id] shows [text], once there is one. */
    private fun item(root: () -> View?, id: Int, text: String): View {
        // Set inside the condition, so the last successful search is still available after the
        // wait.
        var found: View? = null
        app.waitFor(text) {
            found = all(root()).firstOrNull { it.id == id && (it as? TextView)?.text?.toString() == text }
            found != null
        }
        // Climbs from the matching text view to the RecyclerView's direct child, the whole row, so
        // callers can find the item's other views in it.
        var view = found!!
        while (view.parent !is RecyclerView) view = view.parent as View
        return view
    }

    /**
     * Only the preview text is compared, so the wait also ends when an existing details fragment
     * has switched to the named vehicle.
     */
    private fun waitForDetails(name: String) =
        app.waitFor("details of $name") { details?.view?.findViewById<TextView>(R.id.vehicle_preview_name)?.text == name }

    /**
     * Always switches to the fleet tab first, so it also works when the map page is showing.
     */
    private fun showFromList(name: String): VehicleDetailsFragment {
        nav(R.id.nav_button_fleet)
        click(item({ fleet.vehicleListFragment.view }, R.id.vehicle_name, name).findViewById(R.id.card))
        waitForDetails(name)
        return details!!
    }

    /**
     * Scoped to the fragment, so repeated calls return the same view model instance.
     */
    private fun VehicleDetailsFragment.viewModel() = ViewModelProviders.of(this).get(VehicleDetailsViewModel::class.java)

    /** The tab's page, the sheet dragged open. */
    private fun tab(index: Int): Fragment {
        // The sheet is expanded as a user would drag it open before the tab is clicked.
        app.activity.findViewById<BottomSheetView>(R.id.bottom_sheet).bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        click(details!!.requireView().findViewById<TabLayout>(R.id.vehicle_details_tabs).getTabAt(index)!!.view)
        val pager = details!!.requireView().findViewById<androidx.viewpager.widget.ViewPager>(R.id.vehicle_details_pager)
        // The page is the child fragment that the pager adapter places at index; first throws if
        // no child reports that position.
        return details!!.childFragmentManager.fragments.first { pager.adapter!!.getItemPosition(it) == index }
    }

    @Test
    fun vehicleFromTheListCentresTheMapAndOpensItsDetails() {
        app.signedIn()
        showFromList("Tractor 2")
        // The details open on the map page, with the camera on the vehicle's coordinates and the
        // sheet collapsed to the preview.
        assertEquals("maps_fragment", fleet.getCurrentPageName())
        val map = app.activity.findViewById<MapView>(R.id.map_view)
        assertEquals(39.7901, map.cameraLatitude, 1e-6)
        assertEquals(-89.644, map.cameraLongitude, 1e-6)
        val sheet = app.activity.findViewById<BottomSheetView>(R.id.bottom_sheet).bottomSheetBehavior
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.state)
        app.screenshot("vehicle_details")

        // Expanding hides the updated text and collapsing shows it again; each direction is waited
        // for rather than asserted at once.
        sheet.state = BottomSheetBehavior.STATE_EXPANDED
        app.waitFor("preview collapsed") { details!!.requireView().findViewById<View>(R.id.updated_text_view).visibility == View.GONE }
        sheet.state = BottomSheetBehavior.STATE_COLLAPSED
        app.waitFor("preview expanded") { details!!.requireView().findViewById<View>(R.id.updated_text_view).visibility == View.VISIBLE }
    }

    @Test
    fun vehicleFromADeepLinkAndFromTheSummary() {
        // The launching intent carries serialNumber SN-1003, which must open Tractor 3 without
        // using the list.
        app.signedIn(intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/fleet?serialNumber=SN-1003")))
        waitForDetails("Tractor 3")
        assertEquals(39.65, app.activity.findViewById<MapView>(R.id.map_view).cameraLatitude, 1e-6)

        nav(R.id.nav_button_summary)
        // The summary card is clicked on its item group, found from the row whose title is Tractor
        // 1.
        click(item({ fleet.summaryContainer.view }, R.id.summary_item_card_item_title, "Tractor 1").findViewById(R.id.summary_item_card_item_group))
        waitForDetails("Tractor 1")
    }

    @Test
    fun detailsNavigateShareTabsAndTooltipsOnce() {
        app.signedIn()
        val shown = showFromList("Tractor 1")
        val view = shown.requireView()
        val tabs = view.findViewById<TabLayout>(R.id.vehicle_details_tabs)
        // Tab titles in order; tab(index) in the other tests relies on this order.
        assertEquals(listOf("Alerts", "Custom", "Parameters", "General"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

        // the three map tooltips of the details, then none on the next vehicle
        repeat(3) {
            // Each pass reads the latest popup window, checks that it shows and clicks its next
            // button.
            val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
            assertTrue(popup.isShowing)
            click(popup.contentView.findViewById(R.id.tooltip_next_btn))
        }
        // The last popup is kept so that an identity check shows that opening another vehicle
        // added no new popup.
        val last = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        showFromList("Tractor 2")
        assertTrue(last === shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow)
        showFromList("Tractor 1")

        // The button is waited for because it may still be disabled when the details first appear.
        app.waitFor("navigation enabled") { view.findViewById<View>(R.id.vehicle_details_navigation).isEnabled }
        click(view.findViewById(R.id.vehicle_details_navigation))
        val directions = shadowOf(app.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, directions.action)
        // The destination parameter carries the vehicle's latitude and longitude, 39.7817 and
        // -89.6501.
        assertEquals("https://www.google.com/maps/dir/?api=1&destination=39.7817,-89.6501", directions.dataString)

        click(view.findViewById(R.id.vehicle_details_share))
        val text = startedText
        assertTrue(text, text.contains("Tractor 1") && text.contains("SN-1001"))
    }

    @Test
    fun alertsListTheFaultsAndOpenTheirDetails() {
        app.signedIn()
        showFromList("Tractor 1")
        // A lambda, so each call re-reads tab 0's view after clicks and reloads.
        val faults = { tab(0).view }
        val medium = item(faults, R.id.fault_code, "E205")
        // Fault codes in view order: E101 before E205.
        assertEquals(listOf("E101", "E205"), all(faults()).filter { it.id == R.id.fault_code }.map { (it as TextView).text.toString() }.toList())
        assertTrue("Active faults" in texts(faults()))

        // Opening a fault puts FaultDetailsFragment into the dashboard container, where
        // onDashboard finds it.
        click(medium.findViewById(R.id.card))
        val view = (onDashboard as FaultDetailsFragment).requireView()
        assertTrue(texts(view).containsAll(listOf("Medium", "E205", "Air filter restricted", "1", "Fault", "Clean or replace the air filter.", "Active", "SN-1001")))
        click(view.findViewById(R.id.fault_detail_share_button))
        assertTrue(startedText.contains("Clean or replace the air filter."))
        // grower links are off in this build (BaseFragment.isGrower), so no support link
        assertEquals(View.GONE, view.findViewById<View>(R.id.fault_support_group).visibility)
    }

    @Test
    fun customListsTheNotificationsAndOpensTheirDetails() {
        app.signedIn()
        showFromList("Tractor 1")
        // Opens the Custom tab and clicks the row titled Low fuel.
        click(item({ tab(1).view }, R.id.cpn_title_text, "Low fuel"))

        val view = (onDashboard as CpnDetailFragment).requireView()
        assertEquals("Low fuel", view.findViewById<TextView>(R.id.cpn_detail_title).text.toString())
        assertTrue(view.findViewById<TextView>(R.id.cpn_detail_body).text.startsWith("Fuel level"))
        assertEquals("Tractor 1", view.findViewById<TextView>(R.id.cpn_detail_vehicle_name_value).text.toString())
        assertEquals("SN-1001", view.findViewById<TextView>(R.id.cpn_detail_vehicle_serial_value).text.toString())
        // The notification screen sets the activity's action bar title.
        assertEquals("Performance notification", app.activity.supportActionBar!!.title)
    }

    @Test
    fun parametersAndGeneralShowTheVehiclesValues() {
        app.signedIn()
        showFromList("Tractor 1")
        // Both conditions call tab() inside the wait, so each retry expands the sheet again and
        // clicks the tab again.
        app.waitFor("parameters") { texts(tab(2).view).containsAll(listOf("Fuel/DEF", "Fuel level", "64%")) }
        app.waitFor("general") { texts(tab(3).view).containsAll(listOf("Serial number", "SN-1001", "Fuel level", "64%")) }
    }

    @Test
    fun historyFaultsDialogAndSummaryDetailShowTheirData() {
        app.signedIn()
        val shown = showFromList("Tractor 1")
        // Both pages are added by tag with no container, so their views are created but are placed
        // in no layout.
        val history = HistoryFragment()
        val summary = SummaryDetailFragment()
        shown.childFragmentManager.beginTransaction().add(history, "history").add(summary, "summary").commitNow()
        // Re-sets the current vehicle now that both pages exist; the waits below expect their data
        // to arrive.
        shown.setVehicle(shown.getVehicle())
        app.waitFor("history") { history.view!!.findViewById<RecyclerView>(R.id.vehicle_history_recycler_view).adapter!!.itemCount > 0 }
        app.waitFor("summary") { "Tractor 1" in texts(summary.view) }

        val viewModel = shown.viewModel()
        // Tractor 1 has two faults, matching E101 and E205 in the Alerts test.
        app.waitFor("the vehicle's faults") { viewModel.faultData.value is Success && viewModel.faultData.value!!.data!!.size == 2 }
        // The dialog gets the loaded faults, the shared view model and the history page as its
        // listener before it is shown.
        val dialog = FaultsDialogFragment().apply { faults = viewModel.faultData.value!!.data; this.viewModel = viewModel; listener = history }
        dialog.show(shown.childFragmentManager, "faults")
        app.idle()
        assertEquals(2, dialog.requireView().findViewById<RecyclerView>(R.id.dialog_faults_list).adapter!!.itemCount)
    }

    @Test
    fun notificationDetailsRestoredFromSavedStateShowTheirData() {
        app.signedIn()
        showFromList("Tractor 1")
        click(item({ tab(1).view }, R.id.cpn_title_text, "Low fuel"))
        // the screen rebuilt from its saved state, as when the app comes back after being stopped
        val manager = dashboard.childFragmentManager
        // saveFragmentInstanceState captures the shown notification's state. setInitialSavedState
        // hands it to a fresh instance that has no arguments set here, so its data can only come
        // from that state.
        val restored = CpnDetailFragment().apply { setInitialSavedState(manager.saveFragmentInstanceState(onDashboard!!)) }
        manager.beginTransaction().replace(R.id.fragment_container_dashboard, restored).commitNow()
        app.waitFor("the restored notification and vehicle") {
            texts(restored.view).containsAll(listOf("Low fuel", "Tractor 1", "SN-1001"))
        }
    }

    @Test
    fun aTabSelectedAfterSeveralVehiclesIsLoggedOnce() {
        app.signedIn()
        showFromList("Tractor 1")
        showFromList("Tractor 2")
        // Events are pairs whose first element is the name; the count is taken before and after,
        // so events from earlier steps do not matter.
        val events = FirebaseAnalytics.getInstance(app.activity).events
        val before = events.count { it.first == "vehicle_details_parameter_selected" }
        // Selecting one tab after two vehicles were shown must add exactly one event, not one per
        // vehicle.
        tab(0)
        assertEquals(before + 1, events.count { it.first == "vehicle_details_parameter_selected" })
    }

    @Test
    fun detailsThatFailOfflineAreRetriedOnceNotForever() {
        app.signedIn()
        val shown = showFromList("Tractor 1")
        val viewModel = shown.viewModel()
        app.waitFor("the details") { viewModel.vehicleData.value is Success && viewModel.faultData.value is Success }
        // Counts the Error values the vehicle data emits after the server stops.
        var failures = 0
        // The observer is never removed; it stays for the rest of the test.
        viewModel.vehicleData.observeForever { if (it is com.evvolio.evo.data.models.Error) failures++ }
        app.server.stop() // offline
        // Reloading the same vehicle with the server stopped starts a load that fails.
        shown.setVehicle(shown.getVehicle())
        app.waitFor("the failed load") { failures >= 1 }
        // For three seconds the loop sleeps 20 ms and idles, giving any repeated load time to run;
        // more than two failures means the load keeps retrying.
        val end = System.currentTimeMillis() + 3000
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20)
            app.idle()
        }
        assertTrue("$failures failed loads", failures <= 2)
    }

    @Test
    fun detailsShowTheDutyAndFuelOfTheDayOfTheLastUpdate() {
        // a device whose date is not UTC's at this hour
        val zone = TimeZone.getDefault()
        val utc = TimeZone.getTimeZone("UTC")
        // From 12:00 UTC onward the zone becomes Pacific/Kiritimati (UTC+14), and before then
        // Etc/GMT+12 (UTC-12). The local date therefore differs from UTC's: at 15:00 UTC it is
        // already 05:00 the next day at UTC+14, and at 03:00 UTC it is 15:00 the day before at
        // UTC-12.
        TimeZone.setDefault(TimeZone.getTimeZone(if (Calendar.getInstance(utc).get(Calendar.HOUR_OF_DAY) >= 12) "Pacific/Kiritimati" else "Etc/GMT+12"))
        try {
            app.signedIn()
            val viewModel = showFromList("Tractor 1").viewModel()
            // the duty and fuel lists load beside them and replace the same cached rows
            app.waitFor("the reports") { listOf(viewModel.dutyData, viewModel.fuelData, viewModel.dutiesData, viewModel.fuelsData).all { it.value is Success } }
            // The expected day is the last update's date formatted in UTC, so both reports must
            // start at that UTC midnight, not at the device's local one.
            val day = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { timeZone = utc }.format(viewModel.vehicleData.value!!.data!!.lastUpdate!!)
            assertEquals(listOf("${day}T00:00:00Z", "${day}T00:00:00Z"), listOf(viewModel.dutyData.value!!.data!!.start, viewModel.fuelData.value!!.data!!.start))
        } finally {
            // Restores the zone even when an assertion fails, so later tests keep the original
            // default.
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun historyKeepsItsFaultsAndDurationsWhenRebuilt() {
        app.signedIn()
        val shown = showFromList("Tractor 1")
        val viewModel = shown.viewModel()
        app.waitFor("the details") { viewModel.dutyData.value is Success && viewModel.faultData.value is Success }
        val history = HistoryFragment()
        shown.childFragmentManager.beginTransaction().add(history, "history").commitNow()
        // Segment times are counted in minutes from one hour ago.
        val start = System.currentTimeMillis() - 3_600_000
        fun segment(from: Int, to: Int, status: String) = DutySegment().apply {
            // Duration is in seconds: a 20-minute segment gives 1200.0.
            this.start = Date(start + from * 60_000L); end = Date(start + to * 60_000L); duration = (to - from) * 60.0; statusName = status
        }
        // the faults come before the duty; its two working segments make one row of 40 minutes
        history.setFaults(listOf(Fault("f-9").apply { created = Date(start + 5 * 60_000L) }))
        history.setDuty(Duty().apply { segments = listOf(segment(0, 20, "WORKING"), segment(20, 40, "WORKING"), segment(40, 50, "IDLE")) })
        // Each call builds a fresh holder of view type 0 and binds position 1, the row the
        // assertions expect to be the merged working one. A new holder each time avoids reading an
        // older binding.
        fun working(): HistoryAdapter.ViewHolder {
            val list = history.requireView().findViewById<RecyclerView>(R.id.vehicle_history_recycler_view)
            val adapter = list.adapter as HistoryAdapter
            return adapter.createViewHolder(list, 0).also { adapter.bindViewHolder(it, 1) }
        }
        // The 0–20 and 20–40 working segments merge to 40m 0s, and the fault at minute 5 falls
        // inside them, so the row shows its faults view.
        assertEquals("40m 0s", working().statusTime!!.text.toString())
        assertEquals(View.VISIBLE, working().faultsView!!.visibility)

        // the view rebuilt, as when the page comes back
        shown.childFragmentManager.beginTransaction().detach(history).commitNow()
        shown.childFragmentManager.beginTransaction().attach(history).commitNow()
        assertEquals("40m 0s", working().statusTime!!.text.toString())
        assertEquals(View.VISIBLE, working().faultsView!!.visibility)
    }
}
