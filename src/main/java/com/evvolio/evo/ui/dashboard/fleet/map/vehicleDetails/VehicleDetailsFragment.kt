/*
 * Shows the details of one vehicle inside the map screen: a collapsible preview card on top and a
 * tab pager of child fragments below. A parent calls setVehicle, which binds the preview, rebuilds
 * the tabs and asks VehicleDetailsViewModel to load details. The model's vehicle, fuel, duty and
 * fault streams are observed from onViewCreated and pushed into whichever child fragments are
 * attached to childFragmentManager at that moment. A second pair of observers on the vehicle and
 * fault streams tracks loading and error flags and schedules retries through the parent
 * MapFragment. FleetViewModel, shared with the map fragment's parent, refreshes the preview card
 * and drives a chained tooltip walkthrough. onCreateView must run before anything touches the view
 * models, and setVehicle must run before the reload helpers, which dereference vehicle with !!.
 */
package com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.ConfigurationCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.evvolio.evo.App
import com.evvolio.evo.crashlog.CrashLogger
import com.evvolio.evo.crashlog.CrashlyticsException
import com.evvolio.evo.data.models.Loading
import com.evvolio.evo.data.models.Success
import com.evvolio.evo.data.models.faults.Fault
import com.evvolio.evo.data.models.report.Duty
import com.evvolio.evo.data.models.report.Fuel
import com.evvolio.evo.data.models.vehicles.Vehicle
import com.evvolio.evo.ui.BaseFragment
import com.evvolio.evo.ui.dashboard.fleet.FleetViewModel
import com.evvolio.evo.ui.dashboard.fleet.map.MapFragment
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.cpn.CpnListFragment
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.faults.FaultsFragment
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.injection.EngineFragment
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.injection.HistoryFragment
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.injection.ParametersFragment
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.injection.SummaryDetailFragment
import com.evvolio.evo.util.ui.PopupHelper
import com.evvolio.evo.util.ui.VehicleCardFormatter
import com.evvolio.evo.util.ui.VehicleConfigProvider
import com.evvolio.evo.util.ui.ViewState
import com.cnhind.afsconnectmobile.R
import com.google.android.material.tabs.TabLayout
import java.text.SimpleDateFormat
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_vehicle_details.*

class VehicleDetailsFragment : BaseFragment() {


    // Both injected fields are filled by the app component in onCreateView, so they are not usable
    // before that call.
    @Inject
    lateinit var uiUtils : VehicleConfigProvider
    // Builds the preview card's texts, and supplies the default text that bindPreview compares
    // values against to decide whether a custom parameter has content.
    @Inject
    lateinit var vehicleHelper : VehicleCardFormatter

    // Taken from the map fragment's parent in onCreateView, so its LiveData is shared with other
    // fragments under that parent.
    private lateinit var fleetViewModel: FleetViewModel
    // Scoped to this fragment; its loads are started by setVehicle and by the retry helpers.
    private lateinit var vehicleDetailsViewModel: VehicleDetailsViewModel

    // Full height of the preview card, recorded the first time expandPreview or
    // expandPreviewInstant runs while the card is expanded. The animations scale the layout height
    // from this value, so one of those methods must run before collapsePreview.
    private var previewHeight: Int? = null

    // Replaced on every setupTabs call; onViewCreated first installs one with no vehicle.
    private lateinit var pagerAdapter: VehiclePagerAdapter
    // Set by setVehicle and null until then; detail loads, sharing and navigation all read it.
    private var vehicle: Vehicle? = null

    // Created in onCreate and unregistered in onDestroy, so it is tied to the fragment's
    // lifecycle, not the view's.
    lateinit var lbreceiver : BroadcastReceiver



    // Makes the collapse and expand methods no-ops when the card is already in the requested
    // state; the card starts expanded.
    private var previewExpanded = true


    /**
     * Find a fragment of type SummaryDetailFragment if it exists
     */
    private fun findSummaryDetailFragment(): SummaryDetailFragment? {
        // Searches the child fragments the pager has attached and returns null when that page does
        // not exist yet, so every caller uses ?. and skips the page.
        return childFragmentManager.fragments.firstOrNull{ it is SummaryDetailFragment } as? SummaryDetailFragment
    }

    /**
     * Find a fragment of type FaultsFragment if it exists
     */
    private fun findFaultsFragment(): FaultsFragment? {
        return childFragmentManager.fragments.firstOrNull{ it is FaultsFragment } as? FaultsFragment
    }

    /**
     * find a fragment of type HistoryFragment if it exists
     */
    private fun findHistoryFragment(): HistoryFragment? {
        return childFragmentManager.fragments.firstOrNull{ it is HistoryFragment } as? HistoryFragment
    }

    /**
     * find a fragment of type EngineFragment if it exits
     */
    private fun findEngineFragment(): EngineFragment? {
        return childFragmentManager.fragments.firstOrNull{ it is EngineFragment } as? EngineFragment
    }

    /**
     * find a fragment of type ParametersFragment if it exists
     */
    private fun findParametersFragment(): ParametersFragment? {
        return childFragmentManager.fragments.firstOrNull{ it is ParametersFragment } as? ParametersFragment
    }

    // Same lookup for the CpnListFragment page, which only setVehicle uses.
    private fun findCpnListFragment(): CpnListFragment? {
        return childFragmentManager.fragments.firstOrNull{ it is CpnListFragment } as? CpnListFragment
    }



    /**
     * Reload only the fault list
     */
    private fun reloadFaults() {
        // The result arrives through faultData, which both observeViewModel and observeLoadStates
        // watch.
        vehicleDetailsViewModel.loadFaults(vehicle!!.id)
    }

    /**
     * Reset the child fragments before new vehicle data is applied
     */
    private fun resetChildFragments() {
        // Clears the parameter rows of the engine and parameters pages; the observers call this
        // right before each updateChildFragments.
        findEngineFragment()?.clearParameterRows()
        findParametersFragment()?.clearParameterRows()
    }

    /**
     * load vehicle details to child fragments
     */
    private fun updateChildFragments(vehicle: Vehicle) {
        // The summary page is fed through setVehicle and the other three through bindVehicle; the
        // faults and CPN pages get the vehicle in this fragment's setVehicle instead.
        findSummaryDetailFragment()?.setVehicle(vehicle)
        findHistoryFragment()?.bindVehicle(vehicle)
        findEngineFragment()?.bindVehicle(vehicle)
        findParametersFragment()?.bindVehicle(vehicle)
    }

    /**
     * have the child fragmens show a given view state
     */
    private fun applyViewState(viewState: ViewState) {
        // The summary page is not given a view state here.
        findHistoryFragment()?.showState(viewState)
        findEngineFragment()?.showState(viewState)
        findParametersFragment()?.showState(viewState)
    }

    /**
     * Refres Enitre Vehicle Data
     */
    private fun refreshVehicle() {
        // The result returns through vehicleData, where both the rendering observer and the retry
        // observer handle it.
        vehicleDetailsViewModel.loadDetails(vehicle!!)
    }

    /**
     * Reload all vehicle data
     */
    private fun reloadVehicleAndFaults() {
        // Used when both the details load and the faults load last failed, so both are retried
        // together.
        vehicleDetailsViewModel.loadDetails(vehicle!!)
        vehicleDetailsViewModel.loadFaults(vehicle!!.id)
    }

    /**
     * Enable or disable the navigation button based on if there is a location
     */
    private fun updateNavigationButton(vehicle: Vehicle) {
        // Enabled only when both coordinates are present; a location with only one of them still
        // disables the button. navigateToVehicle checks the same condition.
        vehicle_details_navigation
            .isEnabled = vehicle.location?.latitude != null &&
            vehicle.location?.longitude != null
    }

    /**
     * Observe the update of the vehicle details and apply to the child fragments
     */
    private fun observeViewModel() {
        // A Loading value that already carries data is bound at once and shown as DATA. Only a
        // Loading without data shows the LOADING state.
        vehicleDetailsViewModel.vehicleData.observe(viewLifecycleOwner, Observer{ data ->
            when(data){
                is Loading ->{
                    if(data.data != null){
                        resetChildFragments()
                        updateChildFragments(data.data!!)
                        applyViewState(ViewState.DATA)
                    }
                    else{
                        applyViewState(ViewState.LOADING)
                    }
                }
                is com.evvolio.evo.data.models.Error ->{
                    // The error is logged every time; when older data is still present, the
                    // children keep showing it as DATA instead of switching to ERROR.
                    CrashLogger.recordException(CrashlyticsException("vehicle_detail_load_vehicle ${data.message}"))
                    if(data.data == null){
                        applyViewState(ViewState.ERROR)
                    }
                    else{
                        applyViewState(ViewState.DATA)
                    }
                }
                is Success ->{
                    // Success sets DATA even when data is null, which leaves the children with
                    // what they already had. Only non-null data resets, rebinds and updates the
                    // navigation button.
                    applyViewState(ViewState.DATA)
                    if(data.data != null){
                        resetChildFragments()
                        updateChildFragments(data.data!!)
                        updateNavigationButton(data.data!!)
                    }
                }
            }
        })
        // Fuel, duty and faults follow one pattern: data carried by either Loading or Success is
        // applied, and errors are only logged without changing the screen.
        vehicleDetailsViewModel.fuelData.observe(viewLifecycleOwner, Observer { data ->
            when(data){
                is Loading ->{
                    data.data?.let {
                        applyFuel(it)
                    }
                }
                is com.evvolio.evo.data.models.Error -> {
                    CrashLogger.recordException(CrashlyticsException("vehicle_detail_fuel"))
                }
                is Success ->{
                    data.data?.let {
                        applyFuel(it)
                    }
                }
            }

        })

        vehicleDetailsViewModel.dutyData.observe(viewLifecycleOwner, Observer { data ->
            when(data){
                is Loading ->{
                    data.data?.let {
                        applyDuty(it)
                    }
                }
                is com.evvolio.evo.data.models.Error -> {
                    CrashLogger.recordException(CrashlyticsException("vehicle_detail_duty"))
                }
                is Success ->{
                    data.data?.let {
                        applyDuty(it)
                    }
                }
            }

        })

        // This faultData observer renders the list; the one in observeLoadStates only tracks flags
        // and schedules retries.
        vehicleDetailsViewModel.faultData.observe(viewLifecycleOwner, Observer { data ->
            when(data){
                is Loading ->{
                    data.data?.let {
                        updateFaults(it)
                    }
                }
                is com.evvolio.evo.data.models.Error -> {
                    CrashLogger.recordException(CrashlyticsException("vehicle_detail_faults"))
                }
                is Success ->{
                    data.data?.let {
                        updateFaults(it)
                    }
                }
            }
        })


    }


    /**
     * Observe the loading state of the Refresh call
     * and reload faults or data if one finishes while the other is still loading or has errored
     */
    private fun observeLoadStates() {
        // These locals are captured by both observers below, which share them as state. Each call
        // to this method creates a fresh set.
        var vehicleLoading = false
        var vehicleError = false
        var faultsLoading = false
        var faultsError = false
        // Set once a failure has been retried, so a retry that fails too is not retried again
        // (which would repeat forever while offline); any success clears it.
        var retried = false

        // Both observers follow one rule. If the other stream is still loading, they wait, because
        // that stream's observer decides when it finishes; otherwise they retry whatever has
        // failed. Example: the vehicle succeeds while faultsError is true and faults are not
        // loading, so reloadFaults is scheduled.
        vehicleDetailsViewModel.vehicleData.observe(viewLifecycleOwner, Observer{ data ->
            when(data){
                is Loading ->{
                    vehicleLoading = true
                    vehicleError = false
                }
                is com.evvolio.evo.data.models.Error ->{
                    vehicleLoading = false
                    vehicleError = true
                    // No retry here; when faults finish, the fault observer sees vehicleError set
                    // and chooses what to reload.
                    if(faultsLoading){
                        // leave it running
                    }
                    else if(!retried){
                        retried = true
                        // Example: faults failed and nothing has been retried yet, then the
                        // vehicle fails, so both are reloaded together. If faults had not errored,
                        // only the vehicle is refreshed.
                        if(faultsError) {
                            // The reload is deferred through the parent MapFragment's
                            // runWhenReady; getMapFragment casts parentFragment, so this fragment
                            // must live inside a MapFragment.
                            getMapFragment().runWhenReady {
                                reloadVehicleAndFaults()
                            }
                        }
                        else{
                            getMapFragment().runWhenReady {
                                refreshVehicle()
                            }
                        }
                    }
                    CrashLogger.recordException(CrashlyticsException("VEHICLE_DETAIL_LOAD_VEHICLE_2 ${data.message}"))
                }
                is Success ->{
                    vehicleLoading = false
                    vehicleError = false
                    // A success clears retried, so a later failure of either stream gets one retry
                    // again.
                    retried = false
                    if(faultsLoading){
                        // leave it running
                    }
                    else{
                        // This branch does not consult retried: a failed fault stream is reloaded
                        // whenever the vehicle succeeds and faults are not loading.
                        if(faultsError) {
                            getMapFragment().runWhenReady {
                                reloadFaults()
                            }
                        }
                    }
                }
            }
        })

        vehicleDetailsViewModel.faultData.observe(viewLifecycleOwner, Observer { data ->
            when(data){
                is Loading ->{
                    faultsLoading = true
                    faultsError = false
                }
                is com.evvolio.evo.data.models.Error ->{
                    faultsLoading = false
                    faultsError = true
                    // Mirror of the vehicle observer with the two streams swapped.
                    if(vehicleLoading){
                        // leave it running
                    }
                    else if(!retried){
                        retried = true
                        if(vehicleError) {
                            getMapFragment().runWhenReady {
                                reloadVehicleAndFaults()
                            }
                        }
                        else{
                            getMapFragment().runWhenReady {
                                reloadFaults()
                            }
                        }
                    }
                    CrashLogger.recordException(CrashlyticsException("vehicle_detail_faults_2 ${data.message}"))
                }
                is Success ->{
                    faultsLoading = false
                    faultsError = false
                    retried = false
                    if(vehicleLoading){
                        // leave it running
                    }
                    else{
                        // Faults succeeded while the vehicle last errored, so only the vehicle is
                        // refreshed.
                        if(vehicleError) {
                            getMapFragment().runWhenReady {
                                refreshVehicle()
                            }
                        }
                    }
                }
            }
        })
    }

    private fun observeTooltipIndex() {
        // The saved index records how far the walkthrough got and defaults to 0 when it was never
        // stored; showShareTooltip uses it to skip steps that were already read.
        fleetViewModel.tooltipSteps.observe(viewLifecycleOwner, Observer {
            val lastStep = if (appPreferences.contains("tooltip_map_index")) appPreferences.getInt(
                "tooltip_map_index"
            ) else 0
            showShareTooltip(it, lastStep)
        })
    }
    /**
     * Set the preview card with the updated vehicle data if it has the same ID as the
     * vehicle shown here (which was originally set here with setVehicle(vehicle)
     */
    private fun observeFleetVehicles() {
        // For each Success list, the vehicle with the shown id is looked up and its fresh copy
        // rebinds the preview. The vehicle field itself is not replaced, so detail loads keep
        // using the object given to setVehicle.
        fleetViewModel.rawVehicles.observe(this.viewLifecycleOwner, Observer { data ->
            when(data){
                is Success  -> {
                    data.data?.let {
                        it.firstOrNull() { it.id == getVehicle()?.id }?.let {
                            bindPreview(it)
                        }
                    }
                }
                else -> {}
            }

        })
    }

    fun getVehicle() : Vehicle? {
        return vehicle
    }

    // Switches the pager to page 0; the local broadcast receiver calls this.
    fun showFaultsPage(){
        val vp = vehicle_details_pager
        vp.currentItem = 0
    }


    fun collapsePreview() {
        if (!previewExpanded) return

        updated_text_view.visibility = View.GONE
        previewExpanded = false

        // Scales the card, slides it up by half its height and fades it out over 200 ms. Meanwhile
        // the listener shrinks the layout height so the content below moves up. Example:
        // previewHeight 400 at animatedFraction 0.25 gives a height of 300.
        vehicle_details_preview_data
            .animate()
            .scaleY(0f)
            .translationY(- vehicle_details_preview_data.height /2f)
            .alpha(0f)
            .setDuration(200)
            .setUpdateListener { animatorValEv ->
                vehicle_details_preview_data.layoutParams.height = (previewHeight!! * (1 - animatorValEv.animatedFraction)).toInt()
                vehicle_details_preview_data.requestLayout()
            }
    }


    fun expandPreview() {
        // When already expanded, this only records the current height the first time, which is the
        // full height the animations need.
        if(previewExpanded){
            if(previewHeight == null){
                previewHeight = vehicle_details_preview_data.height
            }
            return
        }

        updated_text_view.visibility = View.VISIBLE
        previewExpanded = true

        // Reverse of collapsePreview: the height grows from 0 to previewHeight. With previewHeight
        // 400 at fraction 0.5, the height is 200.
        vehicle_details_preview_data
            .animate()
            .scaleY(1f)
            .translationY(0f)
            .alpha(1f)
            .setDuration(200)
            .setUpdateListener { animatorValEv ->
                vehicle_details_preview_data.layoutParams.height = (previewHeight!! * animatorValEv.animatedFraction).toInt()
                vehicle_details_preview_data.requestLayout()
            }
    }

    fun expandPreviewInstant() {
        if(previewExpanded){
            if(previewHeight == null){
                previewHeight = vehicle_details_preview_data.height
            }
            return
        }

        updated_text_view.visibility = View.VISIBLE
        previewExpanded = true

        // A zero duration jumps straight to the expanded look, and the listener sets the full
        // height on every update instead of scaling it.
        vehicle_details_preview_data
            .animate()
            .scaleY(1f)
            .translationY(0f)
            .setDuration(0)
            .alpha(1f)
            .setUpdateListener { animatorValEv ->
                vehicle_details_preview_data.layoutParams.height = previewHeight!!
                vehicle_details_preview_data.requestLayout()
            }
    }

    fun measurePreviewHeight() : Int {
        // Returns the height from the box's last layout pass. requestLayout only schedules a new
        // pass, so changes made in the same frame are not reflected in the value.
        vehicle_preview_box.invalidate()
        vehicle_preview_box.requestLayout()
        return vehicle_preview_box.height
    }


    fun shareVehicleDetails() {
        // Every missing field falls back to the same placeholder string, including the directions
        // link when either coordinate is missing.
        val notAvailable = getString(R.string.data_point_default)
        val gmmIntentUri = if (vehicle?.location?.latitude != null && vehicle?.location?.longitude != null)
            "https://www.google.com/maps/dir/?api=1&destination=${vehicle?.location?.latitude},${vehicle?.location?.longitude}"
        else notAvailable

        val name = vehicle?.vehicleName?: notAvailable
        val brand = vehicle?.brand?: notAvailable
        val model = vehicle?.model?: notAvailable
        val sn = vehicle?.serialNumber?: notAvailable

        val dateFormat = DateFormat.getDateFormat(context)
        // The date part follows the device's date format setting, while the time uses a fixed
        // 12-hour pattern in the first configured locale. Example: an update at 14:05 prints as
        // 2:05 PM in an English locale.
        val locale = ConfigurationCompat.getLocales(requireContext().resources.configuration)[0]
        val timeFormat = SimpleDateFormat("h:mm a", locale)
        val lastUpdatedLbl = if(vehicle?.lastUpdate != null)
            "${dateFormat.format(vehicle?.lastUpdate?.time)}, ${timeFormat.format(vehicle?.lastUpdate?.time)}"
        else notAvailable

        val text =
            getString(R.string.check_out_this_vehicle) + "\n" +
                getString(R.string.directions) + ": " + gmmIntentUri + "\n" +
                getString(R.string.name) + ": " + name + "\n" +
                getString(R.string.company) + ": " + brand + "\n" +
                getString(R.string.model) + ": " + model + "\n" +
                getString(R.string.serial_number) + ": " + sn + "\n" +
                getString(R.string.last_updated) + ": " + lastUpdatedLbl
        // A plain-text ACTION_SEND is wrapped in a chooser so the user picks the target app; the
        // share is logged to analytics only when a vehicle is set.
        val sendIntent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, text)
            type = "text/plain"
        }

        val shareIntent = Intent.createChooser(sendIntent, getString(R.string.share))
        this.startActivity(shareIntent)
        vehicle?.let { analytics.logVehicleShared(it) }
    }

    private fun getMapFragment() : MapFragment {
        // Throws ClassCastException if the parent is not a MapFragment; the retry paths depend on
        // this cast.
        return parentFragment as MapFragment
    }

    fun navigateToVehicle() {
        // Create a Uri from an intent string. Use the result to create an Intent.
        if(vehicle?.location?.latitude == null || vehicle?.location?.longitude == null) return
        // Uses the same Google Maps directions URL format as shareVehicleDetails, opened with
        // ACTION_VIEW.
        val gmmIntentUri = Uri.parse("https://www.google.com/maps/dir/?api=1&destination=${vehicle?.location?.latitude},${vehicle?.location?.longitude}")
        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
        // Prefers the Google Maps app. If no activity resolves for that package, the package is
        // cleared so any app that handles the URL can open it.
        mapIntent.setPackage("com.google.android.apps.maps")
        if (mapIntent.resolveActivity(context!!.packageManager) != null ) {
            startActivity(mapIntent)
        } else {
            mapIntent.setPackage(null)
            startActivity(mapIntent)
        }
        this.vehicle?.let { analytics.logVehicleNavigated(it) }
    }

    private fun setupTabs(startIndex: Int) {

        // A new adapter is built for the current vehicle on every call, replacing the one created
        // in onViewCreated.
        pagerAdapter = VehiclePagerAdapter(childFragmentManager, vehicle)
        val pager = vehicle_details_pager

        pager.adapter = pagerAdapter
        // Keeping every page alive keeps all child fragments attached, which the find lookups need
        // in order to deliver data to pages that are not visible.
        pager.offscreenPageLimit = pagerAdapter.count
        val tabs = vehicle_details_tabs
        // Tabs and their listeners are cleared first because setupTabs runs again on each
        // setVehicle; setupWithViewPager adds its own listener back.
        tabs.clearOnTabSelectedListeners()
        tabs.removeAllTabs()
        tabs.setupWithViewPager(vehicle_details_pager)

        // The start tab is selected before the custom listener is added, so that first selection
        // is neither bolded nor logged by it.
        tabs.getTabAt(startIndex)?.select()
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabReselected(ev: TabLayout.Tab) {

            }

            override fun onTabUnselected(ev: TabLayout.Tab) {
                // A Tab's position is -1 once it is detached from its layout, for example after
                // removeAllTabs; the cast chain below cannot use that index.
                if(ev.position == -1) return

                (((vehicle_details_tabs.getChildAt(0) as ViewGroup).getChildAt(ev.position) as LinearLayout)
                    .getChildAt(1) as TextView).setTypeface(null, Typeface.NORMAL)
            }

            override fun onTabSelected(ev: TabLayout.Tab) {

                // Walks TabLayout's view tree: child 0 is the tab strip, the child at the tab's
                // position is that tab's view, and its second child is the label.
                val tabText = ((vehicle_details_tabs.getChildAt(0) as ViewGroup).getChildAt(ev.position) as LinearLayout)
                    .getChildAt(1) as TextView
                tabText.setTypeface(tabText.typeface, Typeface.BOLD)
                // Logs the page name the adapter returns for this position.
                analytics.logVehicleDetailsTabSelected(pagerAdapter.getPageName(ev.position))
            }

        })

    }

    /**
     * Set the vehicle details being shown in this fragment, setup the child fragments
     *
     * @param vehicle the vehicle to showing details for
     */
    fun setVehicle(vehicle: Vehicle?) {
        // The field is assigned even for null, so a null call clears the vehicle used by sharing,
        // navigation and reloads without touching the views.
        this.vehicle = vehicle
        if (vehicle == null) return
        bindPreview(vehicle)
        // The faults and CPN pages get the vehicle directly here, not through the vehicleData
        // observers.
        findFaultsFragment()?.setVehicle(vehicle)
        findCpnListFragment()?.setVehicle(vehicle)
        // Tabs are rebuilt with index 2 selected for each new vehicle, and loadDetails then feeds
        // the other pages through observeViewModel.
        setupTabs(2)
        vehicleDetailsViewModel.loadDetails(vehicle)
    }



    // Called from both setVehicle and observeFleetVehicles, so it can run many times; it sets
    // every group's visibility explicitly on each call.
    private fun bindPreview(vehicle: Vehicle) {
        //preview_lost_connection
        vehicle_preview_lost_connection.visibility = if(vehicle.isVehicleInLostConnection) View.VISIBLE else View.GONE
        vehicle_preview_lost_connection.setOnClickListener { PopupHelper.instance.showVehicleTooltip(it, vehicle) }

        //preview_lbl_vehicle_name
        vehicle_preview_name.text = vehicleHelper.getVehicleNameText(vehicle)

        //preview_lbl_status
        vehicle_preview_status.text = FleetViewModel.getVehicleStatusText(context!!, vehicle, vehicleHelper)

        //preview_lbl_barnd_model
        vehicle_preview_brand_model.text = vehicleHelper.getBrandModel(vehicle)

        //preview eng hours
        val showEngineHours = appPreferences.getBoolean("show_engine_hours", true)
        // Each optional group is controlled by a preference that defaults to true when unset.
        vehicle_preview_engine_h_lbl.text = vehicleHelper.getParameterLabel("ENG_HOURS")
        vehicle_preview_engine_hours.text = vehicleHelper.getEngineHoursText(vehicle)
        vehicle_detail_engine_hours_group.visibility = if(showEngineHours) View.VISIBLE else View.GONE

        //preview fuel level
        vehicle_detail_fuel_level_lbl.text = vehicleHelper.getParameterLabel("FUEL_LEVEL")
        vehicle_preview_fuel_level.text = vehicleHelper.getFuelLevelText(vehicle)
        // The fuel-level text is filled in, but its group is set to GONE regardless of
        // preferences.
        vehicle_detail_fuel_level_group.visibility = View.GONE

        //preview recent alerts
        val showReccentAlerts = appPreferences.getBoolean("show_recent_faults", true)
        vehicle_preview_active_faults.text = vehicleHelper.getRecentFaultsText(vehicle)
        vehicle_detail_recent_alets_group.visibility = if(showReccentAlerts) View.VISIBLE else View.GONE

        //last updated
        vehicle_preview_last_updated_text.text = vehicleHelper.getLastUpdatedText(vehicle)

        //vehicle status
        vehicle_preview_status_ring.background = fleetViewModel.getVehicleStatusIcon(context!!, vehicle)

        //Company
        vehicle_preview_company.text = vehicleHelper.getFleetNames(vehicle)

        //preview vehicle image
        vehicle_preview_vehicle_image.setImageResource(
            context!!.resources!!.getIdentifier(
        FleetViewModel.getVehicleIconName(context!!, vehicle), "drawable",  context!!.packageName))

        //custom parameters
        val customParameterOne = vehicleHelper.getVehicleValue(vehicle, vehicle.customParamOneCode?:"")
        // A missing code is passed as an empty string, and the returned value is compared with
        // getDefaultText below to decide whether the group has content.
        val customParamterTwo = vehicleHelper.getVehicleValue(vehicle, vehicle.customParamTwoCode?:"")
        val showCustomParams = appPreferences.getBoolean("show_custom_parameters", true)

        //a custom parameter repeating the visible engine hours is hidden
        val showCustomOne = showCustomParams && customParameterOne != vehicleHelper.getDefaultText() &&
            ((vehicle.customParamOneCode?:"") != "ENG_HOURS" || vehicle_detail_engine_hours_group.visibility != View.VISIBLE)
        // Example: customParamTwoCode ENG_HOURS with show_engine_hours true hides group two; with
        // show_engine_hours false the group shows. These checks read the engine group's
        // visibility, so they must run after it is set above.
        val showCustomTwo = showCustomParams && customParamterTwo != vehicleHelper.getDefaultText() &&
            ((vehicle.customParamTwoCode?:"") != "ENG_HOURS" || vehicle_detail_engine_hours_group.visibility != View.VISIBLE)
        vehicle_detail_custom_one_group.visibility = if(showCustomOne) View.VISIBLE else View.GONE
        vehicle_detail_custom_two_group.visibility = if(showCustomTwo) View.VISIBLE else View.GONE

        //preview custom parameter one
        vehicle_preview_custom_one_lbl.text = vehicleHelper.getParameterLabel(vehicle.customParamOneCode?:"")
        vehicle_preview_custom_one.text = customParameterOne
        //preview custom parameter two
        vehicle_preview_custom_two_lbl.text = vehicleHelper.getParameterLabel(vehicle.customParamTwoCode?:"")
        vehicle_preview_custom_two.text = customParamterTwo

        //Device type
        vehicle_preview_device_type.visibility = if(vehicleHelper.isCfvDevice(vehicle)) View.VISIBLE else View.GONE
    }

    /**
     * Apply the fuel data to the child summary fragment
     */
    private fun applyFuel(data: Fuel) {
        findSummaryDetailFragment()?.setFuel(data)
    }

    /**
     * apply the duty data to the summary and status children
     */
    private fun applyDuty(data: Duty) {
        // Duty goes to both the summary and history pages; a page that is not attached is skipped.
        findSummaryDetailFragment()?.setDuty(data)
        findHistoryFragment()?.setDuty(data)
    }

    /**
     * Apply the faults data to the history fragment
     */
    private fun updateFaults(data: List<Fault>) {
        findHistoryFragment()?.setFaults(data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The receiver is registered through LocalBroadcastManager, so only broadcasts sent inside
        // this app process reach it.
        lbreceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {

                // Calling equals on the nullable action returns false for a null intent or action,
                // so such broadcasts are ignored.
                if (intent?.getAction().equals("history_show_faults")) {
                    showFaultsPage()
                }


            }
        }
        val filter = IntentFilter()
        filter.addAction("history_show_faults")

        val broadcastManager = LocalBroadcastManager.getInstance(requireContext())
        broadcastManager.registerReceiver(lbreceiver, filter)

    }

    /**
     * Inject needed dependencies and get the view models
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Injection runs before inflation, so uiUtils and vehicleHelper exist by the time
        // onViewCreated starts observing.
        App.getAppComponent()!!.inject(this)

        val v = inflateAndBind(inflater, container, R.layout.fragment_vehicle_details)

        // the fleet view model is scoped to the parent of the map fragment
        fleetViewModel = ViewModelProviders.of(parentFragment!!.parentFragment!!, viewModelFactory).get(FleetViewModel::class.java)
        // With this fragment as owner, each VehicleDetailsFragment instance gets its own details
        // model.
        vehicleDetailsViewModel = ViewModelProviders.of(this, viewModelFactory).get(VehicleDetailsViewModel::class.java)

        return v
    }

    /**
     * Create the view pager adapter and start observing the view models
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts with an adapter that has no vehicle and a disabled navigation button; setVehicle
        // and the first Success replace both.
        pagerAdapter = VehiclePagerAdapter(childFragmentManager, null)
        vehicle_details_pager.adapter = pagerAdapter
        vehicle_details_pager.offscreenPageLimit = pagerAdapter.count
        vehicle_details_navigation.isEnabled = false

        // observeViewModel registers before observeLoadStates, so for each vehicleData or
        // faultData change the rendering observer runs before the retry logic.
        observeViewModel()
        observeLoadStates()
        observeFleetVehicles()
        observeTooltipIndex()
    }

    override fun onDestroy() {
        super.onDestroy()
        val broadcastManager = LocalBroadcastManager.getInstance(requireContext())
        broadcastManager.unregisterReceiver(lbreceiver)
    }

    fun showShareTooltip(step : Int, lastStep: Int) {
        // The tooltip chain shows share (saved index 4), then navigate (5), then mover (6). A
        // lastStep above 3 skips share, above 4 skips navigate, and above 5 ends the chain.
        // Example: a saved index of 5 goes straight to the mover tooltip.
        if (lastStep > 3) {
            showNavigateTooltip(step, lastStep)
            return
        }
        // The position argument 3 - (6 - step) equals step - 3, so step 6 gives 3 here; the
        // navigate and mover calls give 4 and 5.
        PopupHelper.instance.showTooltipWithNext(activity as Activity,
            vehicle_details_share,
            context?.resources?.getString(R.string.tooltip_map_4) ?: "",
            context?.resources?.getString(R.string.tooltip_next) ?: "",
            step, PopupHelper.TooltipGravity.TOP_RIGHT, 3 - (6 - step),{
            // Pressing next saves index 4 and calls the navigate tooltip with lastStep 1, so it
            // shows instead of being skipped.
            appPreferences.put("tooltip_map_index", 4)
            showNavigateTooltip(step, 1)
            val bundle = Bundle()
            bundle.putString("completed", "false")
            bundle.putString("section", "section_map")
            analytics.logEvent("tooltip_read", bundle)
        })
    }

    fun showNavigateTooltip(step: Int, lastStep: Int) {
        if (lastStep > 4) {
            showMoverTooltip(step, lastStep)
            return
        }
        PopupHelper.instance.showTooltipWithNext(activity as Activity,
            vehicle_details_navigation,
            context?.resources?.getString(R.string.tooltip_map_5) ?: "",
            context?.resources?.getString(R.string.tooltip_next) ?: "",
            step, PopupHelper.TooltipGravity.TOP_RIGHT, 4 - (6 - step), {
            // Saves index 5 and passes lastStep 2, so the mover tooltip always shows next.
            appPreferences.put("tooltip_map_index", 5)
            showMoverTooltip(step, 2)
            val bundle = Bundle()
            bundle.putString("completed", "false")
            bundle.putString("section", "section_map")
            analytics.logEvent("tooltip_read", bundle)
        })
    }

    fun showMoverTooltip(step : Int, lastStep : Int){
        if(lastStep > 5) return
        PopupHelper.instance.showTooltipWithNext(activity as Activity, vehicle_detail_mover,
            context?.resources?.getString(R.string.tooltip_map_6) ?: "",
            context?.resources?.getString(R.string.tooltip_done) ?: "",
            step, PopupHelper.TooltipGravity.CENTER, 5 - (6-step), {
            // Finishing saves 6 and posts step back to tooltipSteps. observeTooltipIndex then
            // reads 6, and the chain returns at once in showMoverTooltip.
            appPreferences.put("tooltip_map_index", 6)
            fleetViewModel.tooltipSteps.postValue(step)
            val bundle = Bundle()
            bundle.putString("completed", "true")
            bundle.putString("section", "section_map")
            analytics.logEvent("tooltip_read", bundle)
        })
    }

    companion object
}
