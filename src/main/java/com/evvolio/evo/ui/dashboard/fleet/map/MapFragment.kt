/*
 * Drives the fleet map page from the FleetViewModel shared with the parent fragment. Its filtered
 * vehicles become map features built by FleetMarkerFactory, and one selected vehicle's details sit
 * in a child VehicleDetailsFragment inside the bottom sheet. Calls made before the view exists
 * wait in pendingActions until onViewCreated marks the map ready. Selection, pins and sheet state
 * stay in step through refresh() and the sheet's settle callback.
 */
package com.evvolio.evo.ui.dashboard.fleet.map

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.evvolio.evo.App
import com.evvolio.evo.ViewIds
import com.evvolio.evo.data.models.vehicles.Vehicle
import com.evvolio.evo.ui.BaseFragment
import com.evvolio.evo.ui.dashboard.fleet.FleetViewModel
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.VehicleDetailsFragment
import com.evvolio.evo.ui.views.BottomSheetView
import com.cnhind.afsconnectmobile.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.mapbox.geojson.Point
import com.mapbox.mapboxsdk.maps.MapView

/**
 * The map page of FleetFragment: the fleet's located vehicles as pins from FleetMarkerFactory, a
 * status legend, zoom-to-vehicles and follow-user buttons, and the chosen vehicle's
 * VehicleDetailsFragment in a bottom sheet.
 */
class MapFragment : BaseFragment(), BottomSheetView.BottomSheetStateListener {

    private lateinit var fleetViewModel: FleetViewModel
    private lateinit var markerFactory: FleetMarkerFactory

    /**
     * Id of the vehicle drawn as selected, where null means no selection. It is cleared by reset()
     * and when the sheet settles hidden.
     */
    private var selectedVehicleId: String? = null
    private var mapReady = false
    /**
     * Holds actions queued by runWhenReady while mapReady is false; onViewCreated drains them in
     * order.
     */
    private val pendingActions = ArrayList<() -> Unit>()

    private val mapView: MapView?
        get() = view?.findViewById(ViewIds.map_view)

    private val bottomSheet: BottomSheetView?
        get() = view?.findViewById(ViewIds.bottom_sheet)

    /**
     * Found among the child fragments on each access, so showVehicle reuses one already added
     * instead of adding a second.
     */
    private val detailsFragment: VehicleDetailsFragment?
        get() = childFragmentManager.fragments.firstOrNull { it is VehicleDetailsFragment } as? VehicleDetailsFragment

    private val vehicles: List<Vehicle>
        get() = fleetViewModel.filteredVehicles.value?.data ?: emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        App.getAppComponent()!!.inject(this)
        val view = inflateAndBind(inflater, container, R.layout.fragment_map)
        // the fleet view model is scoped to the parent FleetFragment, shared with the vehicle list
        fleetViewModel = ViewModelProviders.of(parentFragment!!, viewModelFactory).get(FleetViewModel::class.java)
        // FleetMarkerFactory is obtained as a view model scoped to this fragment, so it survives
        // configuration changes but is not shared with the parent.
        markerFactory = ViewModelProviders.of(this, viewModelFactory).get(FleetMarkerFactory::class.java)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mapView?.addImages(markerFactory.createVehicleBitmaps(requireContext()))
        // A click whose id matches no vehicle in the current filtered list collapses the details
        // sheet if it is expanded, and otherwise does nothing.
        mapView?.setOnFeatureClickListener { id ->
            val vehicle = vehicles.firstOrNull { it.id == id }
            if (vehicle != null) showVehicle(vehicle, "map", false) else collapseDetails()
        }
        bottomSheet?.addOnBottomSheetStateChangedListener(this)
        // Tied to the view lifecycle, so no refresh fires after onDestroyView; refresh also
        // returns early until mapReady is set.
        fleetViewModel.filteredVehicles.observe(viewLifecycleOwner, Observer { refresh() })

        mapReady = true
        // queued actions run once this view and its children are set up
        pendingActions.forEach { mainHandler.post(it) }
        pendingActions.clear()
    }

    override fun onDestroyView() {
        bottomSheet?.removeOnBottomSheetStateChangedListener(this)
        mapReady = false
        super.onDestroyView()
    }

    /** Runs [action] once the map is set up: at once when it is, else when the view is created. */
    fun runWhenReady(action: () -> Unit) {
        // Even a ready map gets the action posted rather than run inline, so it never executes
        // inside the caller's stack.
        if (mapReady) mainHandler.post(action) else pendingActions.add(action)
    }

    /** Redraws the pins from the fleet's current vehicles, the selected one on top. */
    fun refresh() {
        if (!mapReady) return
        mapView?.setFeatures(markerFactory.buildFeatureCollection(requireContext(), vehicles, selectedVehicleId), "vehicle_icon")
    }

    /** Selects the vehicle and opens its details in the bottom sheet. */
    fun showVehicle(vehicle: Vehicle, source: String, searchMode: Boolean) {
        runWhenReady {
            selectedVehicleId = vehicle.id
            refresh()
            analytics.logVehicleSelected(vehicle, source, searchMode)

            // Without a sheet, the selection, redraw and analytics still happen, but no details
            // are shown.
            val sheet = bottomSheet ?: return@runWhenReady
            val details = detailsFragment ?: VehicleDetailsFragment().also {
                sheet.showFragment(it, childFragmentManager)
                // Committing the add at once lets setVehicle run on a fragment that is already
                // attached.
                childFragmentManager.executePendingTransactions()
            }
            details.setVehicle(vehicle)
            details.expandPreviewInstant()
            sheet.bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            // Measured after the next layout pass, and a zero height keeps the previous peek
            // height.
            sheet.post {
                val previewHeight = details.measurePreviewHeight()
                if (previewHeight > 0) sheet.bottomSheetBehavior.peekHeight = previewHeight
            }
            // the details' tooltip steps (4 to 6 of 6) start once details are shown
            fleetViewModel.tooltipSteps.value = TOOLTIP_STEPS
        }
    }

    fun centerOnVehicle(vehicle: Vehicle) {
        // Without a location or either coordinate, nothing is queued and the camera stays where it
        // is.
        val latitude = vehicle.location?.latitude ?: return
        val longitude = vehicle.location?.longitude ?: return
        runWhenReady {
            // Zoom only ever increases here: at zoom 10 the camera moves to 14, while at 16 it
            // stays at 16.
            mapView?.let { it.setCamera(latitude, longitude, maxOf(it.zoom, VEHICLE_ZOOM)) }
        }
    }

    /** Clears the selection and hides the details. */
    fun reset() {
        selectedVehicleId = null
        refresh()
        bottomSheet?.bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
    }

    private fun collapseDetails() {
        // Only an expanded sheet is collapsed; a hidden or already collapsed one is left as it is.
        if (bottomSheet?.bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheet?.bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    fun showLegend() {
        view?.findViewById<View>(ViewIds.view_legend_expanded)?.visibility = View.VISIBLE
        view?.findViewById<View>(ViewIds.vehicle_legend_show)?.visibility = View.GONE
        analytics.logMapLegendToggled(true)
    }

    fun hideLegend() {
        view?.findViewById<View>(ViewIds.view_legend_expanded)?.visibility = View.GONE
        view?.findViewById<View>(ViewIds.vehicle_legend_show)?.visibility = View.VISIBLE
        analytics.logMapLegendToggled(false)
    }

    /** Fits the camera to the active located vehicles (all located ones when none is active). */
    fun onCenterOnVehiclesClicked() {
        val button = view?.findViewById<View>(ViewIds.zoom_to_vehicle) ?: return
        // The selected state flips on every tap and the camera fits the vehicles either way; only
        // the logged value differs.
        button.isSelected = !button.isSelected
        val points = markerFactory.filterLocatedVehicles(vehicles).orEmpty().map {
            Point.fromLngLat(it.location!!.longitude!!, it.location!!.latitude!!)
        }
        mapView?.fitBounds(points, resources.getDimensionPixelSize(R.dimen.margin_size_m))
        analytics.logMapVehiclesCentered(button.isSelected)
    }

    /** Toggles following the user's location. */
    fun onTrackUserButtonClicked() {
        val button = view?.findViewById<View>(ViewIds.track_user_button) ?: return
        button.isSelected = !button.isSelected
        mapView?.trackingUser = button.isSelected
        if (button.isSelected) analytics.logMapUserCentered()
    }

    override fun onStateChanged(newState: Int) {}

    override fun onSheetSettled(state: Int) {
        val details = detailsFragment ?: return
        when (state) {
            BottomSheetBehavior.STATE_EXPANDED -> {
                // The compact preview and the full sheet are swapped: expanding the sheet
                // collapses the preview, and collapsing the sheet brings the preview back.
                details.collapsePreview()
                analytics.logVehicleDetailsToggled(details.getVehicle(), true)
            }
            BottomSheetBehavior.STATE_COLLAPSED -> {
                details.expandPreview()
                analytics.logVehicleDetailsToggled(details.getVehicle(), false)
            }
            BottomSheetBehavior.STATE_HIDDEN -> {
                // A sheet that settles hidden drops the selection, so the pin is redrawn
                // unselected.
                selectedVehicleId = null
                refresh()
            }
        }
    }

    companion object {
        private const val TOOLTIP_STEPS = 6
        private const val VEHICLE_ZOOM = 14.0
    }
}
