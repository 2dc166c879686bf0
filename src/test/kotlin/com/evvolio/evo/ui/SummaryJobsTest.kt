/*
 * Checks the summary page a grower sees after signing in. Card rows are read as lists of visible
 * texts by scrolling the RecyclerView one position at a time, then compared with values from the
 * server's vehicles. Other tests pull to refresh by calling the SwipeRefreshLayout's private
 * listener, stop the server or empty the grower's fleet list on it, and drive the summary settings
 * screen through DashboardFragment's private edit button. Several private fields are reached by
 * name through reflection, so renaming any of them breaks these tests.
 */
package com.evvolio.evo.ui

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cnhind.afsconnectmobile.R
import com.evvolio.evo.StandInApp
import com.evvolio.evo.ui.dashboard.DashboardFragment
import com.evvolio.evo.ui.dashboard.fleet.FleetFragment
import com.evvolio.evo.ui.summary.SummaryFragment
import com.evvolio.evo.ui.injection.SummarySettingsFragment
import com.evvolio.evo.ui.views.ContentState
import com.evvolio.evo.ui.views.NotificationBannerView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import net.grandcentrix.tray.AppPreferences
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
import server.StandInServer

/** The summary page as a signed-in grower sees it (4 vehicles in 2 fleets on the stand-in server). */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SummaryJobsTest {
    @get:Rule
    val app = StandInApp()

    /**
     * These getters look things up again on every access, so they follow fragments and views that
     * are recreated.
     */
    private val fleet get() = app.fleet()
    private val summary: SummaryFragment get() = fleet.summaryContainer
    private val list get() = summary.requireView().findViewById<RecyclerView>(R.id.summary_recycler_view)

    private fun shownSummary() {
        app.signedIn()
        // Waits until the list has more than one item, not just the first.
        app.waitFor("the summary cards") { summary.view != null && list.adapter!!.itemCount > 1 }
    }

    /** The rows of the summary, each as its visible texts, scrolled through as a user would. */
    private fun rows(): List<List<String>> = (0 until list.adapter!!.itemCount).mapNotNull { i ->
        list.scrollToPosition(i); app.idle()
        // Positions with no holder are dropped by mapNotNull, so the result can be shorter than
        // the item count.
        list.findViewHolderForAdapterPosition(i)?.let { texts(it.itemView) }
    }

    private fun row(title: String): View {
        // If no row has this title the index is -1, and the !! below fails.
        val i = rows().indexOfFirst { it.firstOrNull() == title }
        list.scrollToPosition(i); app.idle()
        return list.findViewHolderForAdapterPosition(i)!!.itemView
    }

    @Test
    fun summaryCardsComeFromTheLoadedVehicles() {
        shownSummary()
        app.screenshot("summary")
        val rows = rows()
        // header: vehicles with high faults, low DEF, low fuel
        assertEquals(listOf("2", "With faults", "1", "Low DEF", "0", "Low fuel"), rows[0])
        val status = rows.indexOf(listOf("Current status"))
        // Expected order of the status rows: working, traveling, idle, then off.
        assertEquals(listOf(listOf("Tractor 1", "Working"), listOf("Tractor 3", "Traveling"), listOf("Tractor 2", "Idle"),
            listOf("Combine 1", "Off")), rows.subList(status + 1, status + 5))
        val fuel = rows.indexOf(listOf("Fuel level", "Fuel level", "DEF level"))
        assertEquals(listOf("Tractor 2", "31%", "8%"), rows[fuel + 1])
        val rate = rows.indexOf(listOf("Average fuel rate", "gal/h", "Time to empty"))
        assertEquals(listOf("Tractor 2", "3 L/h", "41.5 h"), rows[rate + 1])
        val faults = rows.indexOf(listOf("Faults", "Critical", "Medium"))
        // The third row after the header has no visible texts at all.
        assertEquals(listOf(listOf("Tractor 1", "1", "1"), listOf("Tractor 2", "1", "0"), listOf()), rows.subList(faults + 1, faults + 4))

        // the estimated time to empty explained
        row("Average fuel rate").findViewById<View>(R.id.item_card_header_info).performClick()
        // The tooltip is the latest popup window that the shadow application recorded.
        val tooltip = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue(tooltip.isShowing && texts(tooltip.contentView).contains("Time to empty"))
        tooltip.dismiss()

        // a vehicle row opens that vehicle on the map
        row("Combine 1").findViewById<View>(R.id.summary_item_card_item_group).performClick()
        // Reads the map fragment's private selectedVehicleId field by reflection.
        val selected = fleet.mapFragment.javaClass.getDeclaredField("selectedVehicleId").apply { isAccessible = true }
        // Passes only when the map page is current and the selected id is that of Combine 1.
        app.waitFor("Combine 1 on the map") { fleet.getCurrentPageName() == "maps_fragment" && selected.get(fleet.mapFragment) == "v-3" }
    }

    private fun pull() {
        val swipe = summary.requireView().findViewById<SwipeRefreshLayout>(R.id.summary_refresh_layout)
        // a pull ends in the layout's listener (its spinner animation does not run here)
        swipe.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    @Test
    fun pullToRefreshReloadsFromTheServer() {
        shownSummary()
        // With the server stopped, the refresh fails while the rows already loaded stay on screen.
        app.server.stop()
        pull()
        val banner = summary.requireView().findViewById<NotificationBannerView>(R.id.notification_banner_vehicle_list)
        app.waitFor("the failed update") { banner.notificationType == ContentState.SOME_VEHICLES_FAILED_TO_UPDATE }
        assertTrue(rows().contains(listOf("Tractor 1", "Working")))
    }

    @Test
    fun noVehiclesShowTheEmptyCard() {
        // The company is selected before sign-in, so the summary loads for it from the start.
        AppPreferences(RuntimeEnvironment.getApplication()).put("selected_company", "West Farm")
        app.signedIn()
        // A lambda, because the summary view may not exist yet on early checks.
        val message = { summary.view?.findViewById<TextView>(R.id.vehicle_list_error_text) }
        app.waitFor("the empty card") { message()?.visibility == View.VISIBLE && message()?.text == "No vehicles found" }
        assertEquals(listOf<List<String>>(), rows())
    }

    private fun settings(): View {
        val dashboard = app.shownFragment() as DashboardFragment
        (DashboardFragment::class.java.getDeclaredField("editButton").apply { isAccessible = true }.get(dashboard) as View).performClick()
        app.waitFor("the summary settings") { dashboard.childFragmentManager.findFragmentById(R.id.fragment_container_dashboard) is SummarySettingsFragment }
        // Idling lets the settings lists lay out their children before the caller searches them.
        app.idle()
        return dashboard.childFragmentManager.findFragmentById(R.id.fragment_container_dashboard)!!.requireView()
    }

    @Test
    fun aRefreshThatFindsNoVehiclesLeftShowsTheEmptyCard() {
        shownSummary()
        // Removes every fleet id from the grower's entry in the server's data, so the next load
        // finds no vehicles.
        fleetsOf(app.server).run { while (size() > 0) remove(0) }
        pull()
        val message = summary.requireView().findViewById<TextView>(R.id.vehicle_list_error_text)
        app.waitFor("the empty card") { message.visibility == View.VISIBLE && message.text == "No vehicles found" }
        assertTrue(rows().none { it.firstOrNull()?.startsWith("Tractor") == true })
        assertEquals(listOf<List<String>>(), rows())
    }

    @Test
    fun summarySettingsFilterAndHideWidgets() {
        shownSummary()
        var settings = settings()
        // Searches only the children that are laid out, and taps the given view inside the first
        // child whose texts contain the text.
        fun tap(listId: Int, text: String, viewId: Int) = settings.findViewById<RecyclerView>(listId).let { l ->
            (0 until l.childCount).map { l.getChildAt(it) }.first { text in texts(it) }.findViewById<View>(viewId).performClick()
        }
        tap(R.id.fragment_summary_categories_recycler_view, "Combine", R.id.category_item)
        tap(R.id.edit_popup_recycle_view, "Fuel level", R.id.row_edit_popup_enable)
        // Going back leaves the settings screen and returns to the summary.
        app.activity.onBackPressed()
        app.waitFor("the summary of combines without fuel level") {
            fleet.isVisible && rows().let { rows -> rows.contains(listOf("Combine 1", "Off")) &&
                rows.none { it.firstOrNull()?.startsWith("Tractor") == true || it.firstOrNull() == "Fuel level" } }
        }
        // clear all: every vehicle type again
        settings = settings()
        settings.findViewById<View>(R.id.summary_category_clear_all_btn).performClick()
        app.activity.onBackPressed()
        app.waitFor("the summary of all types") { fleet.isVisible && rows().contains(listOf("Tractor 1", "Working")) }
        // dragging the status widget below the fuel rate one
        settings = settings()
        val widgets = settings.findViewById<RecyclerView>(R.id.edit_popup_recycle_view)
        val icon = widgets.getChildAt(0).findViewById<View>(R.id.row_edit_popup_drag_icon)
        // x is the centre of the drag icon in the list's coordinates: the icon's offset plus the
        // row's left edge.
        val x = icon.left + icon.width / 2f + widgets.getChildAt(0).left
        val y = widgets.getChildAt(0).height / 2f
        fun touch(action: Int, dy: Float) = widgets.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y + dy, 0))
        touch(MotionEvent.ACTION_DOWN, 0f)
        (1..25).forEach { touch(MotionEvent.ACTION_MOVE, it * widgets.getChildAt(0).height * 0.1f); app.idle() }
        // The finger lifts 2.5 row heights below where it went down.
        touch(MotionEvent.ACTION_UP, 2.5f * widgets.getChildAt(0).height); app.idle()
        app.activity.onBackPressed()
        // The range check needs both titles present and the fuel rate first; a missing status
        // title gives an empty range, which fails.
        app.waitFor("the status widget after the fuel rate") { fleet.isVisible && rows().map { it.firstOrNull() }.let { it.indexOf("Average fuel rate") in 0 until it.indexOf("Current status") } }
    }

    @Test
    fun aWidgetRowReboundToAnotherWidgetLeavesTheFirstWidgetOn() {
        shownSummary()
        val widgets = settings().findViewById<RecyclerView>(R.id.edit_popup_recycle_view)
        val editor = (app.shownFragment() as DashboardFragment).childFragmentManager.findFragmentById(R.id.fragment_container_dashboard) as SummarySettingsFragment
        // Turns off the widget at position 1.
        widgets.getChildAt(1).findViewById<View>(R.id.row_edit_popup_enable).performClick()
        app.idle()
        assertEquals(false, editor.widgets[1].enabled)
        // the first row's holder recycled for the second widget, as a scrolled list does
        widgets.adapter!!.bindViewHolder(widgets.findViewHolderForAdapterPosition(0)!!, 1)
        // A null enabled counts as on.
        assertTrue(editor.widgets[0].enabled ?: true)
    }

    companion object {
        /** The stand-in's list of the grower's fleet ids; a test may change it, as an account's fleets change. */
        @Suppress("UNCHECKED_CAST")
        fun fleetsOf(server: StandInServer): JsonArray =
            (StandInServer::class.java.getDeclaredField("users").apply { isAccessible = true }.get(server) as List<JsonObject>)
                .first { it.get("username").asString == "grower@example.com" }.getAsJsonArray("fleets")

        /**
         * Walks the views depth first and skips INVISIBLE and GONE views with all their children;
         * leaves that are not TextViews add nothing.
         */
        fun texts(view: View): List<String> = when {
            view.visibility != View.VISIBLE -> listOf()
            view is TextView -> listOf(view.text.toString())
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> listOf()
        }
    }
}
