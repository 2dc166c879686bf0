/*
 * Hosts the fleet tab: a pager of child pages (vehicle list, map, summary) driven by a bottom
 * navigation bar whose menu layout comes from a stored preference. onCreateView injects
 * dependencies and creates the view models. onViewCreated builds the pager adapter, wires the
 * observers and the menu, and starts the vehicle loads. The menu listener switches pages and then
 * asks the parent dashboard to update. One Runnable on mainHandler reloads vehicles every minute
 * while the map page is current, and tab changes and onStop remove it. A local broadcast rebuilds
 * the menu when the preference changes, and vehicle clicks or a launch link move to the map and
 * focus one vehicle.
 */
package com.evvolio.evo.ui.dashboard.fleet

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.evvolio.evo.App
import com.evvolio.evo.ViewIds
import com.evvolio.evo.crashlog.CrashLogger
import com.evvolio.evo.crashlog.CrashlyticsException
import com.evvolio.evo.data.cache.LoadStrategy
import com.evvolio.evo.data.models.vehicles.Vehicle
import com.evvolio.evo.app.JailbreakMonitor
import com.evvolio.evo.ui.BaseFragment
import com.evvolio.evo.ui.dashboard.DashboardFragment
import com.evvolio.evo.ui.dashboard.fleet.map.MapFragment
import com.evvolio.evo.ui.dashboard.fleet.vehicleList.VehicleListAdapter
import com.evvolio.evo.ui.dashboard.fleet.vehicleList.VehicleListFragment
import com.evvolio.evo.ui.summary.SummaryContainerFragment
import com.evvolio.evo.ui.summary.SummaryFragment
import com.evvolio.evo.ui.summary.VehicleListViewModel as SummaryViewModel
import com.evvolio.evo.ui.views.NoSwipeViewPager
import com.cnhind.afsconnectmobile.R
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * The Fleet tab.
 *
 * This is a parent fragment that contains the Maps view and the List view as children.
 */
class FleetFragment : BaseFragment(), VehicleListAdapter.VehicleClickListener {

    /**
     * Assigned in onCreateView, as is summaryViewModel below; reading either before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var fleetViewModel: FleetViewModel

    lateinit var summaryViewModel: SummaryViewModel

    /**
     * Null until onViewCreated, so every use goes through a safe call and falls back (page
     * position 0, no page name).
     */
    private var pagerAdapter: MainPagerAdapter? = null

    /**
     * The cast throws if this fragment is hosted by anything other than a DashboardFragment.
     */
    private fun getParentDashboard(): DashboardFragment {
        return parentFragment as DashboardFragment
    }

    /**
     * Setting selectedItemId fires the navigation listener installed in setupBottomNav, so this
     * also switches the pager and starts the map refresh, not just the highlight. The item ID must
     * belong to the inflated menu, hence the branch on menu type.
     */
    private fun selectMapTab() {
        if (isFleetFirstMenu()) {
            requireView().findViewById<BottomNavigationView>(ViewIds.bottom_nav_view).selectedItemId = R.id.nav_alternative_button_map
        } else {
            requireView().findViewById<BottomNavigationView>(ViewIds.bottom_nav_view).selectedItemId = R.id.nav_button_map
        }

    }

    /**
     * Only the exact fleet-first value returns true; a missing preference reads as summary-first,
     * and any other stored string also gives false.
     */
    private fun isFleetFirstMenu(): Boolean {
        val bottomMenuType  = appPreferences.getString("settings_bottmo_menu_type_pref", "settings_bottom_menu_summary_first")
        return bottomMenuType == "settings_bottom_menu_fleet_first"
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so it outlives the view. Without a view
     * it does nothing: onViewCreated builds the menu from the stored type.
     */
    private val bottomMenuReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == "bottom_menu_changed_intent" && view != null) {
                setupBottomNav()
                activity?.invalidateOptionsMenu()
            }
        }
    }

    /**
     * Replaces the menu to match the stored type and passes that type to the adapter, then
     * reinstalls the selection listener and resets the pager. A value other than the two known
     * strings leaves the current menu and the adapter's type untouched, but the listener and the
     * reset still run.
     */
    private fun setupBottomNav() {
        val bottomMenuType = appPreferences.getString("settings_bottmo_menu_type_pref", "settings_bottom_menu_summary_first")
        if (bottomMenuType == "settings_bottom_menu_fleet_first") {
            requireView().findViewById<BottomNavigationView>(ViewIds.bottom_nav_view).menu.clear()
            requireView().findViewById<BottomNavigationView>(ViewIds.bottom_nav_view).inflateMenu(R.menu.bottom_nav_bar_fleet_first)
            pagerAdapter?.setMenuType(bottomMenuType)
        } else if (bottomMenuType == "settings_bottom_menu_summary_first") {
            requireView().findViewById<BottomNavigationView>(ViewIds.bottom_nav_view).menu.clear()
            requireView().findViewById<BottomNavigationView>(ViewIds.bottom_nav_view).inflateMenu(R.menu.bottom_nav_bar)
            pagerAdapter?.setMenuType(bottomMenuType)
        }
        // attach the bottom nav view to the view pager so when the user selects a page the view pager responds
        requireView().findViewById<BottomNavigationView>(ViewIds.bottom_nav_view).apply {
            setOnNavigationItemSelectedListener { item: MenuItem ->
                when (item.itemId) {
                    R.id.nav_alternative_button_fleet,
                    R.id.nav_button_fleet -> {
                        mainHandler.removeCallbacks(mapRefreshTask) // stop refreshing the map since the user switched tabs
                        analytics.logScreenView("vehicle_list_view_selected")
                        // Without an adapter the position falls back to 0.
                        var pos = pagerAdapter?.getFragmentPosition("fleet_fragment") ?: 0
                        requireView().findViewById<NoSwipeViewPager>(ViewIds.fleet_view_pager).setCurrentItem(pos, false)
                        mainActivity?.showFleetTooltips()
                    }
                    R.id.nav_alternative_button_map,
                    R.id.nav_button_map -> {

                        // refreshMap posts the periodic task with no delay, so vehicles reload now
                        // and then every minute for as long as the map page stays current.
                        refreshMap()
                        mapFragment.refresh()

                        analytics.logScreenView("map_view_selected")
                        var pos = pagerAdapter?.getFragmentPosition("maps_fragment") ?: 0
                        requireView().findViewById<NoSwipeViewPager>(ViewIds.fleet_view_pager).setCurrentItem(pos, false)
                        mainActivity?.hideTooltips()
                    }
                    R.id.nav_alternative_button_summary,
                    R.id.nav_button_summary -> {
                        mainHandler.removeCallbacks(mapRefreshTask) // stop refreshing the map since the user switched tabs
                        analytics.logScreenView("summary_selected")
                        var pos = pagerAdapter?.getFragmentPosition("summary_fragment") ?: 0
                        requireView().findViewById<NoSwipeViewPager>(ViewIds.fleet_view_pager).setCurrentItem(pos, false)
                        mainActivity?.showSummaryTooltips()
                    }
                }

                // let the parent dashboard update for the current page
                getParentDashboard().updateForCurrentFragment()
                // Returning true lets the bar show the item as selected.
                true
            }
        }

        // Goes back to pager position 0 after every rebuild, whichever page the adapter places
        // there for the current menu type.
        requireView().findViewById<NoSwipeViewPager>(ViewIds.fleet_view_pager).setCurrentItem(0)
    }

    /**
     * Observes the fleet view model's raw and filtered vehicle lists.
     */
    private fun observeViewModels() {
        // update company color when vehicle data is loaded/reloaded
        fleetViewModel.rawVehicles.observe(viewLifecycleOwner, Observer { response ->
            response.data?.let {
                getParentDashboard().updateCompanyColor(it)
            }
        })

        // Runs on every emission of the filtered list, so the dashboard is refreshed and the
        // launch link is checked each time.
        fleetViewModel.filteredVehicles.observe(viewLifecycleOwner, Observer { response ->
            response.data?.let {
                getParentDashboard().updateForCurrentFragment()

                var vehicleFromDeepLink: Vehicle? = null

                // The launch intent's link is used once: a later reload keeps the vehicle the user chose.
                val serialNumber = activity?.intent?.data?.getQueryParameter("serialNumber")
                if (serialNumber == null) {
                    // the launch intent carries no serial number
                    CrashLogger.recordException(CrashlyticsException("open_from_deep_link_error"))
                }

                if (serialNumber != null) {
                    vehicleFromDeepLink = it.find { it.serialNumber == serialNumber }
                }

                // For a link with serialNumber=ABC and a loaded vehicle whose serialNumber is ABC,
                // the map opens on that vehicle and the intent data is cleared. With no match the
                // serial number is logged and the link stays, so a later emission tries again.
                if (vehicleFromDeepLink != null) {
                    showVehicleOnMap(vehicleFromDeepLink, "", false)
                    activity?.intent?.data = null
                } else {
                    CrashLogger.recordException(CrashlyticsException("fleet_vehicle_serial_number_unknown $serialNumber"))
                }
            }
        })
    }

    /**
     * Reschedules itself only while the map page is current: once another page is showing, the
     * check fails and the chain ends even if the callback was never removed.
     */
    private val mapRefreshTask = Runnable {
        // only re-load the map if that's the page we're on
        if (getCurrentPageName() == "maps_fragment") {
            fleetViewModel.loadVehicles(LoadStrategy.NETWORK_FIRST)
            // schedule the next refresh
            postMapRefresh()
        }
    }

    /**
     * The default delay is 60000 ms, one minute between map reloads.
     */
    private fun postMapRefresh(delay: Long = 60000L) {
        mainHandler.postDelayed(mapRefreshTask, delay)
    }

    fun refreshMap() {
        postMapRefresh(0)   // refresh map right away
    }

    /**
     * removeCallbacks drops every pending post of the task.
     */
    fun cancelMapRefresh() {
        mainHandler.removeCallbacks(mapRefreshTask)
    }

    /**
     * Called when the user presses the mapIcon button on a vehicle. This shows the vehicle's bubble
     * on the map.
     */
     private fun showVehicleOnMap(selectedVehicle: Vehicle, showSource: String, searchMode: Boolean) {
        // Goes through the bottom bar so the pager, the refresh and the dashboard all follow the
        // map selection before the vehicle is shown.
        selectMapTab()

        mapFragment.showVehicle(selectedVehicle, showSource, searchMode)


        mapFragment.centerOnVehicle(selectedVehicle)
    }

    /**
     * This gets called when one of the items in the overview list is clicked by the user.
     */
    override fun onVehicleClicked(vehicle: Vehicle, source: String) {
        val searchView = getParentDashboard().searchView
        var isSearchMode = false
        // A null query counts as length 0. The elvis binds tighter than >=, so a query of "ab"
        // turns on search mode and "a" does not.
        if (searchView != null && searchView.query?.length ?: 0 >= 2) {
            isSearchMode = true
        }
        showVehicleOnMap(vehicle, source, isSearchMode)

        // Clears the selected state of the track-user button once the map is centered on the
        // chosen vehicle.
        requireView().findViewById<Button>(ViewIds.track_user_button).isSelected = false

        Bundle().apply { putString("section", "section_fleet") }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }
    /**
     * LocalBroadcastManager delivers only within this process; the matching unregister is in
     * onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var filter: IntentFilter = IntentFilter()
        filter.addAction("bottom_menu_changed_intent")
        var localBroadcastManager: LocalBroadcastManager =
            LocalBroadcastManager.getInstance(
                requireContext()
            )
        localBroadcastManager.registerReceiver(bottomMenuReceiver, filter)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Injection has to happen before viewModelFactory is read just below.
        App.appComponent!!.inject(this)

        // container!! throws if the fragment is added without a parent view group.
        val v = inflateAndBind(inflater, container!!, R.layout.fragment_fleet)
        // Scoped to this fragment, so the view models survive view recreation but not the fragment
        // itself.
        fleetViewModel = ViewModelProviders.of(this, viewModelFactory).get(FleetViewModel::class.java)
        summaryViewModel = ViewModelProviders.of(this, viewModelFactory).get(SummaryViewModel::class.java)
        return v
    }

    override fun onDestroy() {
        super.onDestroy()
        var localBroadcastManager: LocalBroadcastManager =
            LocalBroadcastManager.getInstance(
                requireContext()
            )

        localBroadcastManager.unregisterReceiver(bottomMenuReceiver)
    }

    override fun onStart() {
        super.onStart()

        // Either menu's map item counts.
        val selectedItemId = requireView().findViewById<BottomNavigationView>(ViewIds.bottom_nav_view).selectedItemId
        // Either way a network-first vehicle load happens; on the map it comes from the periodic
        // task, which onStop removed.
        if (selectedItemId == R.id.nav_button_map || selectedItemId == R.id.nav_alternative_button_map) {
            refreshMap()
        } else {
            // if map is not currently visible, refresh the list
            fleetViewModel.loadVehicles(LoadStrategy.NETWORK_FIRST)
        }

    }

    override fun onStop() {
        super.onStop()
        // Stops the periodic reload while the fragment is not started; onStart posts it again when
        // the map is selected.
        mainHandler.removeCallbacks(mapRefreshTask)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // this layout shows the child fragments vehicle list/map/summary using a viewpager
        // and a navigation menu
        super.onViewCreated(view, savedInstanceState)

         pagerAdapter = MainPagerAdapter(childFragmentManager)

        // Keeping every page offscreen keeps all child fragments attached, which the mapFragment,
        // vehicleListFragment and summaryContainer lookups need, because their casts throw when
        // the child is missing.
        requireView().findViewById<NoSwipeViewPager>(ViewIds.fleet_view_pager).offscreenPageLimit =
            pagerAdapter!!.count

        requireView().findViewById<NoSwipeViewPager>(ViewIds.fleet_view_pager).adapter =
            pagerAdapter


        observeViewModels()

        // Runs after pagerAdapter is assigned, so the adapter receives the menu type and the
        // listener can resolve page positions.
        setupBottomNav()


        // Uses the view model's default load strategy, unlike the network-first loads in onStart
        // and the refresh task.
        fleetViewModel.loadVehicles()

        // preload the summary page's data
        summaryViewModel.fetchVehicles()

        // let the container (dashboard) know that something needs updated in the toolbar/navigation ui
        getParentDashboard().updateForCurrentFragment()

        JailbreakMonitor.setJailbroken(false)
    }

    /**
     * Takes the first SummaryContainerFragment child; the cast throws when none is attached.
     */
    val summaryContainer: SummaryFragment
        get() = childFragmentManager.fragments.find { it is SummaryContainerFragment }.let {
            (it as SummaryContainerFragment).summaryFragment
        }

    /**
     * Has a side effect: on the map page it switches the bottom bar to summary before returning
     * true. Every other page gives false.
     */
    override fun shouldShowToolbar(): Boolean {

        if (getCurrentPageName() == "maps_fragment") {
            showSummary()
            return true
        }
        return false
    }

    /**
     * Returns null without an adapter; without a view the pager position is taken as 0.
     */
    fun getCurrentPageName(): String? {
        return pagerAdapter?.getFragmentName(view?.findViewById<NoSwipeViewPager>(ViewIds.fleet_view_pager)?.currentItem ?: 0)
    }

    /**
     * Same lookup as summaryContainer: the first MapFragment child, throwing if there is none.
     */
    val mapFragment: MapFragment
        get() = childFragmentManager.fragments.find { it is MapFragment }.let { (it as MapFragment) }

    fun getPagerAdapter(): MainPagerAdapter? {
        return pagerAdapter
    }

    val vehicleListFragment : VehicleListFragment
        get() =
            childFragmentManager.fragments.find { it -> it is VehicleListFragment }.let {
                (it as VehicleListFragment)
            }

    /**
     * Only refreshes the list once its fragment is added to the manager.
     */
    fun showVehicleList() {
        val vlf = vehicleListFragment

        if (vlf != null && vlf.isAdded) {
            vlf.refreshList()
        }
    }

    /**
     * Like selectMapTab, this fires the navigation listener, so the pager and dashboard follow.
     */
    fun showSummary() {
        if (isFleetFirstMenu()) {
            requireView().findViewById<BottomNavigationView>(ViewIds.bottom_nav_view).selectedItemId = R.id.nav_alternative_button_summary
        } else {
            requireView().findViewById<BottomNavigationView>(ViewIds.bottom_nav_view).selectedItemId = R.id.nav_button_summary
        }
    }
}
