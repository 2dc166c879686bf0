/*
 * Tests the dashboard's jobs through its views as a signed-in grower: the drawer, the toolbar, the
 * bottom navigation, the company list, settings, tooltips and the network banner. The getters look
 * up the dashboard, its shown child fragment and the fleet page again on each access, since these
 * change as pages open. Helpers act as a user would: they tap the toolbar's navigation icon, open
 * the drawer and draw frames until it settles, type into the search view or press a dialog button.
 * Each helper calls app.idle before the next assertion runs. Most tests start with
 * signedInWithVehicles, which waits until both the vehicle list and the summary have data.
 */
package com.evvolio.evo.ui

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.webkit.WebView
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.cnhind.afsconnectmobile.R
import com.evvolio.evo.StandInApp
import com.evvolio.evo.ViewIds
import com.evvolio.evo.app.JailbreakMonitor
import com.evvolio.evo.data.models.Loading
import com.evvolio.evo.data.models.Success
import com.evvolio.evo.ui.company.CompanySelectionFragment
import com.evvolio.evo.ui.dashboard.DashboardFragment
import com.evvolio.evo.ui.dashboard.fleet.FleetFragment
import com.evvolio.evo.ui.dashboard.fleet.vehicleList.settings.customParams.CustomParamsFragment
import com.evvolio.evo.ui.eula2.EulaFragment
import com.evvolio.evo.ui.injection.SummarySettingsFragment
import com.evvolio.evo.ui.settings.general.SettingsGeneralFragment
import com.evvolio.evo.ui.views.TooltipView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.analytics.FirebaseAnalytics
import net.grandcentrix.tray.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkInfo
import java.util.concurrent.atomic.AtomicBoolean

/** The dashboard's jobs as a signed-in grower (two fleets, four vehicles) does them. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DashboardJobsTest {
    @get:Rule
    val app = StandInApp()

    /**
     * The shown fragment is expected to be the dashboard; the cast fails otherwise.
     */
    private val dashboard get() = app.shownFragment() as DashboardFragment
    /**
     * This is the fragment in the dashboard's container: the fleet page, or a page opened from the
     * drawer or toolbar.
     */
    private val shown get() = dashboard.childFragmentManager.findFragmentById(R.id.fragment_container_dashboard)
    private val fleet get() = app.fleet()
    private val toolbar get() = app.view<Toolbar>(R.id.toolbar)
    /**
     * True while the drawer at the start edge is open.
     */
    private val drawerOpen get() = app.view<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START)
    /**
     * Counts the rows in the vehicle list's adapter, whether or not they are on screen.
     */
    private val vehicleRows get() = fleet.vehicleListFragment.vehicleListAdapter.itemCount

    private fun tapNavigationIcon() {
        val found = ArrayList<View>()
        // The navigation icon is found by its content description "navigationIcon"; single() fails
        // unless exactly one view matches.
        toolbar.findViewsWithText(found, "navigationIcon", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        found.single().performClick()
        app.idle()
    }

    /** Opens the drawer with the toolbar icon, taps [id] and, where the item closes it, lets it close. */
    private fun fromDrawer(id: Int, closes: Boolean = true) {
        tapNavigationIcon()
        // Waits for the drawer to be fully open before tapping the item.
        settleDrawer(open = true)
        app.click(id)
        // Items that open a dialog or do nothing leave the drawer open, so callers pass closes as
        // false for them.
        if (closes) settleDrawer(open = false)
    }

    // The drawer slides as frames are drawn (as on a screen) until it settles.
    private fun settleDrawer(open: Boolean) {
        // 720 by 1280 pixels is the configured 360 by 640 dp screen at the xhdpi factor of two.
        val frame = Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888))
        // Each poll draws one frame into the bitmap before it reads the drawer's state.
        app.waitFor("the drawer to settle") { app.activity.window.decorView.draw(frame); drawerOpen == open }
    }

    private fun search(text: String) {
        // The search action is expanded before searchView is used, and the query is set without
        // being submitted.
        toolbar.menu.findItem(R.id.app_bar_search).expandActionView()
        dashboard.searchView!!.setQuery(text, false)
        app.idle()
    }

    private fun tapEdit() {
        // Edit is an action view, so its view is clicked rather than the menu item.
        toolbar.menu.findItem(R.id.app_bar_edit).actionView!!.performClick()
        app.idle()
    }

    private fun dialogButton(which: WhichButton) {
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(which).performClick()
        app.idle()
    }

    private fun signedInWithVehicles() {
        app.signedIn()
        // Waits for both, so every test starts with rows in the vehicle list and a Success
        // summary.
        app.waitFor("the vehicle list and summary") { vehicleRows > 0 && fleet.summaryViewModel.filteredVehicles.value is Success<*> }
    }

    @Test
    fun drawerOpensHomeEulaSettingsCompaniesAndSignsOut() {
        signedInWithVehicles()
        // Leaves the summary first, so going home has to bring it back.
        app.click(R.id.nav_button_map)
        fromDrawer(R.id.home)
        assertEquals("summary_fragment", fleet.getCurrentPageName())

        fromDrawer(R.id.eula)
        assertTrue(shown is EulaFragment)
        assertEquals(app.activity.getString(R.string.eula), toolbar.title)
        // The EULA page loads a web address.
        assertTrue(shadowOf(app.view<WebView>(ViewIds.eula_web_view)).lastLoadedUrl!!.startsWith("http"))
        // On a drawer page, the navigation icon returns to the fleet page.
        tapNavigationIcon()
        assertTrue(shown is FleetFragment)

        fromDrawer(R.id.settings)
        assertTrue(shown is SettingsGeneralFragment)
        tapNavigationIcon()

        fromDrawer(R.id.company_name)
        assertTrue(shown is CompanySelectionFragment)
        tapNavigationIcon()
        assertTrue(shown is FleetFragment)

        // Logout asks for confirmation first, so the drawer is not waited on to close.
        fromDrawer(R.id.logout, closes = false)
        // Declining keeps the user on the dashboard and starts no activity.
        dialogButton(WhichButton.NEGATIVE)
        assertTrue(shown is FleetFragment)
        assertNull(shadowOf(app.activity).nextStartedActivity)
        // Back then closes the drawer and leaves the page as it was.
        app.activity.onBackPressed()
        settleDrawer(open = false)
        assertTrue(shown is FleetFragment)

        fromDrawer(R.id.logout, closes = false)
        dialogButton(WhichButton.POSITIVE)
        // Confirming finishes the activity and starts MainActivity again.
        app.waitFor("the restart") { app.activity.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(app.activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun withOneCompanyTheTitleNamesItAndTheCompanyRowOpensNothing() {
        // This grower has only one company.
        app.signedIn("newgrower@example.com", "Seedtime-7")
        app.waitFor("the vehicle list") { vehicleRows > 0 }
        assertEquals("Hillside", toolbar.title)
        // The company row neither closes the drawer nor opens the selection.
        fromDrawer(R.id.company_name, closes = false)
        assertTrue(shown is FleetFragment)
    }

    @Test
    fun toolbarTitleSearchAndEditFollowThePage() {
        signedInWithVehicles()
        // With all companies in view, the title says so, and the summary page offers no search.
        assertEquals(app.activity.getString(R.string.all_companies), toolbar.title)
        assertFalse(toolbar.menu.findItem(R.id.app_bar_search).isVisible)
        tapEdit()
        // Edit on the summary opens the summary settings.
        assertTrue(shown is SummarySettingsFragment)
        tapNavigationIcon()

        app.click(R.id.nav_button_fleet)
        assertTrue(toolbar.menu.findItem(R.id.app_bar_search).isVisible)
        val all = vehicleRows
        search("combine")
        // The result must be smaller than the whole list and not empty.
        app.waitFor("the search result") { vehicleRows in 1 until all }
        search("")
        app.waitFor("the whole list") { vehicleRows == all }
        tapEdit()
        // Edit on the fleet page opens the custom parameters.
        val customParams = shown as CustomParamsFragment
        // It lists the saved parameters of the vehicle types the dashboard knows from the loaded vehicles.
        app.waitFor("the vehicle types") {
            customParams.customParamsListAdapter.vehicleTypes.map { it.vehicleTypeCode }.toSet() == setOf("TRACTORS", "COMBINES")
        }
    }

    @Test
    fun companySelectionListsFiltersAndLoadsACompany() {
        signedInWithVehicles()
        fromDrawer(R.id.company_name)
        assertEquals(app.activity.getString(R.string.company_selection), toolbar.title)
        val list = app.view<RecyclerView>(R.id.company_list_recycler_view)
        fun rows() = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(ViewIds.company_row_company_name).text.toString() }
        app.waitFor("the companies") { rows().isNotEmpty() }
        // The all-companies row comes first, then each company.
        assertEquals(listOf(app.activity.getString(R.string.all_companies), "North Farm", "South Farm"), rows())

        // Matching ignores case.
        search("sou")
        assertEquals(listOf("South Farm"), rows())
        search("nowhere")
        val noMatch = app.view<View>(R.id.filter_no_companies)
        assertEquals(View.VISIBLE, noMatch.visibility)
        // Being visible is not enough: the message must also have a size.
        assertTrue("the no-match message is laid out", noMatch.width > 0 && noMatch.height > 0)
        search("")
        assertEquals(View.GONE, app.view<View>(R.id.filter_no_companies).visibility)

        // Row 2 is South Farm, after the all-companies row and North Farm.
        list.getChildAt(2).findViewById<View>(ViewIds.company).performClick()
        app.idle()
        // Choosing a company asks for confirmation, which the positive button gives.
        dialogButton(WhichButton.POSITIVE)
        assertTrue(shown is FleetFragment)
        assertEquals("South Farm", toolbar.title)
        app.waitFor("South Farm's vehicles") {
            // The vehicle list and then the summary must both reload for that company alone.
            fleet.fleetViewModel.filteredVehicles.value?.data?.map { it.fleet?.name }?.distinct() == listOf("South Farm")
        }
        app.waitFor("South Farm's summary") {
            fleet.summaryViewModel.filteredVehicles.value?.data?.map { it.vehicleName } == listOf("Tractor 3")
        }
    }

    @Test
    fun settingsSwitchRebuildsTheBottomNavigationInThatOrder() {
        signedInWithVehicles()
        fromDrawer(R.id.settings)
        val summaryFirst = app.view<Switch>(ViewIds.settings_menu_radio_summary_first)
        // Summary first is the initial setting.
        assertTrue(summaryFirst.isChecked)
        // The two switches act together: turning fleet first on turns summary first off.
        app.view<Switch>(ViewIds.settings_menu_radio_fleet_first).performClick()
        app.idle()
        assertFalse(summaryFirst.isChecked)
        tapNavigationIcon()

        val menu = app.view<BottomNavigationView>(ViewIds.bottom_nav_view).menu
        // The bottom menu is rebuilt as fleet, summary, map, and the fleet page is the one shown.
        assertEquals(listOf(R.id.nav_alternative_button_fleet, R.id.nav_alternative_button_summary, R.id.nav_alternative_button_map),
            (0 until menu.size()).map { menu.getItem(it).itemId })
        assertEquals("fleet_fragment", fleet.getCurrentPageName())
        // back leaves the map for the summary in this menu too
        app.click(R.id.nav_alternative_button_map)
        app.activity.onBackPressed()
        app.idle()
        // Back from the map goes to the summary, even when the summary is not the first item.
        assertEquals("summary_fragment", fleet.getCurrentPageName())
    }

    @Test
    fun afterTurningTheDeviceTheFleetFirstMenuShowsItsPages() {
        // Only a refresh token is stored, and MainActivity is built directly so that the
        // controller can recreate it later.
        app.storeRefreshToken("grower@example.com", "Harvest-2024")
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        app.activity = controller.get()
        app.waitFor("the vehicle list and summary") { app.shownFragment() is DashboardFragment && vehicleRows > 0 }
        fromDrawer(R.id.settings)
        app.view<Switch>(ViewIds.settings_menu_radio_fleet_first).performClick()
        app.idle()
        tapNavigationIcon()

        // recreate destroys and rebuilds the activity, so app.activity must point at the new
        // instance.
        controller.recreate()
        app.activity = controller.get()
        app.idle()
        app.waitFor("the vehicle list again") { app.shownFragment() is DashboardFragment && fleet.view != null && vehicleRows > 0 }
        assertEquals("fleet_fragment", fleet.getCurrentPageName())
        // getGlobalVisibleRect is true only if some part of the view is on screen.
        assertTrue("the vehicle list is on screen", fleet.vehicleListFragment.requireView().getGlobalVisibleRect(Rect()))
        assertFalse("the summary is not", fleet.summaryContainer.requireView().getGlobalVisibleRect(Rect()))
    }

    @Test
    fun aFleetPageRebuiltAfterItsViewWasDestroyedTakesTheMenuChangeAndWatchesTheNetworkOnce() {
        signedInWithVehicles()
        val connectivity = shadowOf(app.activity.getSystemService(ConnectivityManager::class.java))
        // Counts the network callbacks registered before the fleet page is rebuilt.
        val callbacks = connectivity.networkCallbacks.size
        val fleet = fleet
        // a back-stack replace destroys the fleet page's view and keeps the fragment
        dashboard.childFragmentManager.beginTransaction().detach(fleet).commitNow()
        app.idle()
        // The menu change is saved and announced while the page has no view.
        AppPreferences(app.activity).put("settings_bottmo_menu_type_pref", "settings_bottom_menu_fleet_first")
        LocalBroadcastManager.getInstance(app.activity).sendBroadcast(Intent("bottom_menu_changed_intent"))
        app.idle()
        // Reattaching builds a new view, which must take up the saved menu order.
        dashboard.childFragmentManager.beginTransaction().attach(fleet).commitNow()
        app.waitFor("the vehicle list again") { vehicleRows > 0 }
        val menu = app.view<BottomNavigationView>(ViewIds.bottom_nav_view).menu
        assertEquals(R.id.nav_alternative_button_fleet, menu.getItem(0).itemId)
        // The rebuilt page must not register a second network callback.
        assertEquals(callbacks, connectivity.networkCallbacks.size)
    }

    @Test
    fun theDashboardLeavesACleanDeviceUnflagged() {
        signedInWithVehicles()
        // jailbroken is private on JailbreakMonitor, so it is read by reflection; it must still be
        // false after the dashboard has loaded.
        val flag = JailbreakMonitor::class.java.getDeclaredField("jailbroken").apply { isAccessible = true }.get(JailbreakMonitor) as AtomicBoolean
        assertFalse(flag.get())
    }

    @Test
    fun bottomNavigationSwitchesPagesAndBackLeavesTheMap() {
        signedInWithVehicles()
        // The summary opens first by default.
        assertEquals("summary_fragment", fleet.getCurrentPageName())
        app.click(R.id.nav_button_fleet)
        assertEquals("fleet_fragment", fleet.getCurrentPageName())
        app.click(R.id.nav_button_map)
        assertEquals("maps_fragment", fleet.getCurrentPageName())
        // Back from the map goes to the summary rather than out of the app.
        app.activity.onBackPressed()
        app.idle()
        assertEquals("summary_fragment", fleet.getCurrentPageName())
        assertFalse(app.activity.isFinishing)
    }

    @Test
    fun tooltipToursStepOnRememberTheirStepAndEnd() {
        signedInWithVehicles()
        fun visible(id: Int) = app.view<View>(id).visibility == View.VISIBLE
        fun next(id: Int) {
            app.view<TooltipView>(id).nextBtn.performClick()
            app.idle()
        }
        // The summary tour starts at the home step.
        assertTrue(visible(R.id.dashboard_summary_tooltip) && visible(R.id.summary_tooltip_home))
        next(R.id.summary_tooltip_home)
        assertTrue(visible(R.id.summary_tooltip_edit))

        app.click(R.id.nav_button_fleet)
        // Leaving the summary hides its tour, and the fleet tour starts at its edit step.
        assertFalse(visible(R.id.dashboard_summary_tooltip))
        assertTrue(visible(R.id.dashboard_fleet_tooltip) && visible(R.id.fleet_tooltip_edit))
        next(R.id.fleet_tooltip_edit)
        // Search is the fleet tour's last step.
        next(R.id.fleet_tooltip_search)
        assertFalse(visible(R.id.dashboard_fleet_tooltip))

        app.click(R.id.nav_button_summary)
        // Back on the summary, the tour resumes at edit, where it was left.
        assertTrue(visible(R.id.summary_tooltip_edit))
        next(R.id.summary_tooltip_edit)
        // Bottom is the summary tour's last step.
        next(R.id.summary_tooltip_bottom)
        assertFalse(visible(R.id.dashboard_summary_tooltip))

        app.click(R.id.nav_button_fleet)
        // Finished tours stay hidden on both pages.
        assertFalse(visible(R.id.dashboard_fleet_tooltip))
        app.click(R.id.nav_button_summary)
        assertFalse(visible(R.id.dashboard_summary_tooltip))
    }

    @Test
    fun losingTheNetworkShowsTheBannerAndGettingItBackReloads() {
        signedInWithVehicles()
        app.click(R.id.nav_button_fleet)
        val connectivity = shadowOf(app.activity.getSystemService(ConnectivityManager::class.java))
        // The same Network is passed to onLost and later to onAvailable.
        val network = ShadowNetwork.newInstance(7)
        val analytics = FirebaseAnalytics.getInstance(app.activity).events
        // The analytics events are cleared so that the check below sees only this loss.
        analytics.clear()

        // Marks the active network as disconnected, then tells every registered callback that it
        // was lost.
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED))
        connectivity.networkCallbacks.forEach { it.onLost(network) }
        app.idle()
        val banner = app.view<View>(ViewIds.notification_banner_vehicle_list)
        assertEquals(app.activity.getString(R.string.no_connection),
            banner.findViewById<TextView>(ViewIds.notification_text_view).text.toString())
        // The loss is logged as app_connection_lost.
        assertTrue(analytics.any { it.first == "app_connection_lost" })

        val states = mutableListOf<Any>()
        // Observation starts before the network returns, so the Loading value is caught.
        fleet.fleetViewModel.filteredVehicles.observeForever { states.add(it) }
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        connectivity.networkCallbacks.forEach { it.onAvailable(network) }
        // The reload shows up as a Loading value.
        app.waitFor("the reload") { states.any { it is Loading<*> } }
    }
}
