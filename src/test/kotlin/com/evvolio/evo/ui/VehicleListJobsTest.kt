/*
 * Exercises the fleet page's vehicle list and its custom-parameter editor against the app's
 * server. The list groups four vehicles under two fleet headers, shows each vehicle's status,
 * hours, faults and two chosen parameters, filters by search and opens the map on a card click.
 * The editor is opened from the toolbar's edit action and lists two vehicle types. Tapping a type
 * shows its parameters, choosing exactly two enables the select button, and saving writes them to
 * the server's user preferences. serverPreferences reads and patches those preferences over HTTP
 * with its own token, so tests can check what was saved and also change it behind the app.
 */
package com.evvolio.evo.ui

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.cnhind.afsconnectmobile.R
import com.evvolio.evo.StandInApp
import com.evvolio.evo.data.models.Loading
import com.evvolio.evo.data.models.Success
import com.evvolio.evo.ui.dashboard.DashboardFragment
import com.evvolio.evo.ui.dashboard.fleet.FleetFragment
import com.evvolio.evo.ui.dashboard.fleet.vehicleList.settings.customParams.CustomParamsFragment
import com.evvolio.evo.ui.views.ContentState
import com.evvolio.evo.ui.views.NotificationBannerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** The fleet page's vehicle list and its custom parameters (grower: 4 vehicles in the fleets North Farm and South Farm). */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VehicleListJobsTest {
    /**
     * Shared by every helper; it supplies the activity, the fragments, the server and the base
     * URL.
     */
    @get:Rule
    val app = StandInApp()

    private val dashboard get() = app.shownFragment() as DashboardFragment
    private val fleet get() = app.fleet()
    private val list get() = fleet.vehicleListFragment
    /**
     * Re-found on each access, since the list fragment's view can be rebuilt between steps.
     */
    private val recycler get() = list.requireView().findViewById<RecyclerView>(R.id.summary_recycler_view)
    private fun str(id: Int) = app.activity.getString(id)

    /**
     * The loading text is checked right after sign-in, before the list arrives. The test then
     * selects the fleet tab and waits for six rows: two headers plus four vehicles.
     */
    private fun openVehicleList() {
        app.signedIn()
        // still on its way from the server
        assertEquals(str(R.string.looking_for_vehicles), list.requireView().findViewById<TextView>(R.id.vehicle_list_error_text).text)
        fleet.requireView().findViewById<BottomNavigationView>(R.id.bottom_nav_view).selectedItemId = R.id.nav_button_fleet
        app.waitFor("the vehicle cards") { recycler.adapter!!.itemCount == 6 }
    }

    private fun row(position: Int, recycler: RecyclerView = this.recycler): View {
        // A RecyclerView has holders only for laid-out rows, so the row is scrolled to first and
        // the wait covers the layout that follows.
        recycler.scrollToPosition(position)
        app.waitFor("row $position") { recycler.findViewHolderForAdapterPosition(position) != null }
        return recycler.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    private fun search(query: String, rows: Int) {
        // False sets the query without submitting it; the expected row count includes fleet
        // headers.
        dashboard.searchView!!.setQuery(query, false)
        app.waitFor("$rows rows for '$query'") { recycler.adapter!!.itemCount == rows }
    }

    /** The grower's custom parameters as the server holds them, after storing [patch] if given (as the web portal would). */
    private fun serverPreferences(patch: String? = null): JSONObject {
        // A client of its own, so it signs in independently of the app.
        val client = OkHttpClient()
        val json = MediaType.parse("application/json")
        // A password grant for the grower account; the returned access token is sent as the bearer
        // below.
        val grant = JSONObject().put("grant_type", "http://auth0.com/oauth/grant-type/password-realm")
            .put("username", "grower@example.com").put("password", "Harvest-2024").toString()
        val token = client.newCall(Request.Builder().url(app.baseUrl + "oauth/token").post(RequestBody.create(json, grant)).build())
            .execute().use { JSONObject(it.body()!!.string()).getString("access_token") }
        val request = Request.Builder().url(app.baseUrl + "prod/fleet-restapi/public/user-preferences").header("Authorization", "Bearer $token")
        // With a patch the request becomes a PATCH with that JSON body, and without one it stays a
        // GET; both return the preferences as JSON.
        patch?.let { request.patch(RequestBody.create(json, it)) }
        return client.newCall(request.build()).execute().use { JSONObject(it.body()!!.string()) }
    }

    private fun serverCodes(type: String): List<String> {
        val prefs = serverPreferences().getJSONArray("canFamilyCodesPref")
        // first throws if the preferences hold no entry for the type; the codes come back in their
        // stored order.
        val pref = (0 until prefs.length()).map { prefs.getJSONObject(it) }.first { it.getString("vehicleTypeCode") == type }
        return pref.getJSONArray("canFamilyCodes").let { codes -> (0 until codes.length()).map { codes.getJSONObject(it).getString("code") } }
    }

    /**
     * Null whenever the dashboard container shows some other fragment.
     */
    private val customParams get() = dashboard.childFragmentManager.findFragmentById(R.id.fragment_container_dashboard) as? CustomParamsFragment
    private fun customView(id: Int) = customParams!!.requireView().findViewById<View>(id)
    /**
     * The type list and the chosen type's parameter list both live in the same
     * CustomParamsFragment.
     */
    private val types get() = customView(R.id.vehicle_custom_params_list_recycler_view) as RecyclerView
    private val parameters get() = customView(R.id.custom_params_list_recycler_view) as RecyclerView

    private fun openCustomParameters() {
        // The click goes to the edit item's action view, not to the menu item itself.
        app.activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.app_bar_edit).actionView!!.performClick()
        // The fragment's view is checked before the types list is read, so the lookup does not
        // throw while the screen is still being replaced.
        app.waitFor("the vehicle types") { customParams?.view != null && types.adapter!!.itemCount == 2 }
    }

    /** Taps the Tractor type, then the parameter rows of these names. */
    private fun chooseTractorParameters(vararg tapped: String) {
        val tractor = row(0, types)
        assertEquals(str(R.string.tractor), tractor.text(R.id.vehicle_type))
        tractor.findViewById<View>(R.id.custom_param_card).performClick()
        // Tractor offers five parameters; the list must also be settled, so the rows show the
        // current selection before any tap.
        app.waitFor("the parameters") { parameters.isShown && parameters.adapter!!.itemCount == 5 && settled(parameters) }
        tapped.forEach { tapParameter(it) }
    }

    /** The rows show the adapter's latest state. */
    private fun settled(recycler: RecyclerView) = !recycler.hasPendingAdapterUpdates() && !recycler.isLayoutRequested

    private fun tapParameter(name: String) {
        (0 until parameters.adapter!!.itemCount).map { row(it, parameters) }
            .first { it.findViewById<TextView?>(R.id.custom_param_name)?.text == name }
            .findViewById<View>(R.id.custom_param_selection_card).performClick()
        app.waitFor("the parameters redrawn") { settled(parameters) }
    }

    @Test
    fun vehicleListShowsFleetsSearchesAndOpensOnMap() {
        openVehicleList()
        assertEquals(listOf("North Farm", "Tractor 1", "Tractor 2", "Combine 1", "South Farm", "Tractor 3"),
            (0 until 6).map { row(it).run { text(if (it % 4 == 0) R.id.company_header else R.id.vehicle_name) } })
        row(1).run {
            assertEquals(str(R.string.vehicle_status_in_work), text(R.id.vehicle_details_status))
            assertEquals("1,234.5 h", text(R.id.vehicle_details_engine_hours))
            assertEquals("1", text(R.id.vehicle_details_active_faults))
            assertEquals(listOf("Engine speed", "1,850 rpm", "Fuel level", "64%"),
                listOf(R.id.custom_param_one, R.id.custom_param_one_value, R.id.custom_param_two, R.id.custom_param_two_value).map { text(it) })
        }
        // no engine speed on Tractor 2: that row stays hidden
        assertTrue(!row(2).shown(R.id.custom_param_one_row) && row(2).shown(R.id.custom_param_two_row))
        // Combine 1 shows the off status.
        assertEquals(str(R.string.vehicle_status_off), row(3).text(R.id.vehicle_details_status))

        // the lost-connection icon shows its tooltip
        row(5).findViewById<View>(R.id.vehicle_card_lost_connection).run { assertTrue(isShown); performClick() }
        // The tooltip is the latest popup window the application has shown.
        val tooltip = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        assertEquals(str(R.string.vehicle_status_waiting_for_connection), tooltip.findViewById<TextView>(R.id.tooltip_msg).text)

        // The expected counts show a case-insensitive match: "t" keeps all six rows, and "TR 3"
        // leaves Tractor 3 with its South Farm header, two rows. "zz" leaves none and the empty
        // query restores six.
        search("t", 6)
        search("TR 3", 2)
        assertEquals("Tractor 3", row(1).text(R.id.vehicle_name))
        search("zz", 0)
        app.waitFor("no results") { list.requireView().findViewById<View>(R.id.filter_no_results).isShown }
        search("", 6)

        // Row 1 is Tractor 1; clicking its card switches the fleet page to the map.
        row(1).findViewById<View>(R.id.card).performClick()
        app.idle()
        assertEquals("maps_fragment", fleet.getCurrentPageName())
    }

    @Test
    fun pullToRefreshReloadsAndBannersAFailedUpdate() {
        openVehicleList()
        val banner = list.requireView().findViewById<NotificationBannerView>(R.id.notification_banner_vehicle_list)
        // With the server stopped, the refresh fails but keeps the six rows already shown and sets
        // the failed-update banner.
        app.server.stop()
        list.onRefresh()
        app.waitFor("the failed-update banner") { banner.notificationType == ContentState.SOME_VEHICLES_FAILED_TO_UPDATE }
        assertEquals(6, recycler.adapter!!.itemCount)

        app.server.start()
        // The server now holds ENG_LOAD as the tractors' first code, so the next refresh must show
        // Engine load on Tractor 1's card and clear the banner.
        serverPreferences("""{"canFamilyCodesPref": [{"vehicleTypeCode": "TRACTORS", "canFamilyCodes": [{"index": 1, "code": "ENG_LOAD"}]}]}""")
        list.onRefresh()
        app.waitFor("the server's new parameter on the card") { row(1).text(R.id.custom_param_one) == "Engine load" }
        assertEquals(ContentState.NONE, banner.notificationType)
    }

    @Test
    fun customParametersSwitchRowsAndSaveChosenPair() {
        openVehicleList()
        openCustomParameters()
        // Before any change the Tractor card shows its saved pair, Engine speed and Fuel level.
        assertEquals(listOf("Engine speed", "Fuel level"), listOf(R.id.custom_param_one, R.id.custom_param_two).map { row(0, types).text(it) })
        // Tapping Fuel level drops it from the saved pair, leaving one choice, so select is
        // disabled; adding Engine load makes two and enables it.
        chooseTractorParameters("Fuel level")
        assertFalse(customView(R.id.select_dialog).isEnabled)
        tapParameter("Engine load")
        assertTrue(customView(R.id.select_dialog).isEnabled)
        customView(R.id.select_dialog).performClick()
        // The saved order keeps the remaining pick first: ENG_SPEED, then ENG_LOAD.
        app.waitFor("the saved parameters") { serverCodes("TRACTORS") == listOf("ENG_SPEED", "ENG_LOAD") }
        app.waitFor("the saved type card") { row(0, types).text(R.id.custom_param_two) == "Engine load" }
        app.activity.onBackPressed()
        // Back on the list, Tractor 1's second value becomes 71%, the engine load reading.
        app.waitFor("the saved parameter on the card") { fleet.isResumed && row(1).text(R.id.custom_param_two_value) == "71%" }

        openCustomParameters()
        // Switches off engine hours, recent faults and custom parameters, idling after each click.
        listOf(R.id.engine_hours_switch, R.id.recent_faults_switch, R.id.custom_parameters_switch).forEach { customView(it).performClick(); app.idle() }
        app.activity.onBackPressed()
        app.waitFor("the vehicle list") { fleet.isResumed }
        // With all three off, Tractor 1's card hides the hours, the faults and both parameter
        // rows.
        assertEquals(listOf(false, false, false, false),
            listOf(R.id.engine_hours, R.id.recent_faults, R.id.custom_param_one_row, R.id.custom_param_two_row).map { row(1).shown(it) })
    }

    /** The web portal clears the combines' parameters. */
    private fun clearCombinesOnServer() = serverPreferences("""{"canFamilyCodesPref": [
        {"vehicleTypeCode": "TRACTORS", "canFamilyCodes": [{"index": 1, "code": "ENG_SPEED"}, {"index": 2, "code": "FUEL_LEVEL"}]},
        {"vehicleTypeCode": "COMBINES", "canFamilyCodes": []}]}""")

    /**
     * Labels of the Combine card, which is row 1 of the type list.
     */
    private fun combinesLabels() = listOf(R.id.custom_param_one, R.id.custom_param_two).map { row(1, types).text(it) }

    @Test
    fun aTypeWithNoSavedParametersSavesAChosenPair() {
        openVehicleList()
        clearCombinesOnServer()
        openCustomParameters()
        // A type with no saved codes shows two empty labels.
        assertEquals(listOf("", ""), combinesLabels())
        row(1, types).findViewById<View>(R.id.custom_param_card).performClick()
        // Combine offers four parameters.
        app.waitFor("the parameters") { parameters.isShown && parameters.adapter!!.itemCount == 4 && settled(parameters) }
        tapParameter("Grain level")
        tapParameter("Fuel level")
        customView(R.id.select_dialog).run { assertTrue(isEnabled); performClick() }
        // The codes are saved in the order they were tapped, Grain level first.
        app.waitFor("the saved parameters") { serverCodes("COMBINES") == listOf("GRAIN_LEVEL", "FUEL_LEVEL") }
    }

    @Test
    fun aTypeCardRedrawnWithoutParametersShowsNone() {
        openVehicleList()
        openCustomParameters()
        // Before the server change, the Combine card shows Grain level and Fuel level.
        assertEquals(listOf("Grain level", "Fuel level"), combinesLabels())
        // a reload of the list (as on reconnecting) caches the cleared parameters
        clearCombinesOnServer()
        // Every emitted value is recorded, so the wait can see a Loading and then a Success as the
        // last value.
        val states = mutableListOf<Any>()
        fleet.fleetViewModel.filteredVehicles.observeForever { states.add(it) }
        list.onRefresh()
        app.waitFor("the reload") { states.any { it is Loading<*> } && states.last() is Success<*> }
        // a failed save, cancelled, redraws the cards from the cache
        chooseTractorParameters("Fuel level", "Engine load")
        // The server stops only after the choice, so the save fails and brings up the retry
        // dialog.
        app.server.stop()
        customView(R.id.select_dialog).performClick()
        app.waitFor("the retry dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        app.server.start()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.custom_params_dialog_cancel).performClick()
        // After cancelling, the cards are redrawn from the cache, which now holds no combine
        // codes, so both labels are empty.
        app.waitFor("the combines card without parameters") { combinesLabels() == listOf("", "") }
    }

    /** Chooses engine speed and engine load for Tractor and saves them while the server is down. */
    private fun saveWhileServerDown() {
        openVehicleList()
        openCustomParameters()
        chooseTractorParameters("Fuel level", "Engine load")
        // Stopping the server after choosing makes the save fail and show the retry dialog; the
        // server is started again before the caller's next step.
        app.server.stop()
        customView(R.id.select_dialog).run { assertTrue(isEnabled); performClick() }
        app.waitFor("the retry dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        app.server.start()
    }

    @Test
    fun failedSaveRetrySendsAgain() {
        saveWhileServerDown()
        // Retry sends the same choice again, now with the server up.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.custom_params_dialog_retry).performClick()
        app.waitFor("the parameters saved on retry") { serverCodes("TRACTORS") == listOf("ENG_SPEED", "ENG_LOAD") }
        app.waitFor("the saved type card") { row(0, types).text(R.id.custom_param_two) == "Engine load" }
    }

    @Test
    fun failedSaveCancelKeepsTheCachedParameters() {
        saveWhileServerDown()
        ShadowDialog.getLatestDialog().run {
            findViewById<View>(R.id.custom_params_dialog_cancel).performClick()
            // Cancel closes the dialog at once.
            assertFalse(isShowing)
        }
        // The adapter's tractor codes return to the saved pair rather than the unsaved choice.
        app.waitFor("the cached parameters") {
            customParams!!.customParamsListAdapter.vehicleTypes.first { it.vehicleTypeCode == "TRACTORS" }.canFamilyCodes!!.map { it.code } == listOf("ENG_SPEED", "FUEL_LEVEL")
        }
        assertEquals(listOf("ENG_SPEED", "FUEL_LEVEL"), serverCodes("TRACTORS"))
        // The saving overlay is hidden again after cancel.
        assertFalse(customView(R.id.update_params_loading_layout).isShown)
        assertEquals(listOf("Engine speed", "Fuel level"), listOf(R.id.custom_param_one, R.id.custom_param_two).map { row(0, types).text(it) })
        // tapping the type again starts from the saved pair, not the unsaved choice
        chooseTractorParameters()
        // Rows with a visible icon_selected are the chosen ones; only the saved pair may be among
        // them.
        assertEquals(listOf("Engine speed", "Fuel level"), (0 until 5).map { row(it, parameters) }
            .filter { it.findViewById<View?>(R.id.icon_selected)?.visibility == View.VISIBLE }.map { it.text(R.id.custom_param_name) })
    }
}
