/*
 * Shows the details of one fault on one vehicle. The data comes either from objects passed to
 * newInstance or from cached data. Cached data is loaded through the parent fragment's
 * VehicleDetailsViewModel and FleetViewModel when the vehicleId and faultId arguments are set.
 * Assigning vehicle or fault re-renders through updateViews, which does nothing until the fragment
 * is added, so onViewCreated renders once more at the end. A share button sends the vehicle name
 * and fault message as plain text, and growers get a support deep link carrying the vehicle serial
 * number.
 */
package com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.faultdetails

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProviders
import com.evvolio.evo.App
import com.evvolio.evo.ViewIds.*
import com.evvolio.evo.data.cache.LoadStrategy
import com.evvolio.evo.data.models.Resource
import com.evvolio.evo.data.models.Success
import com.evvolio.evo.data.models.faults.Fault
import com.evvolio.evo.data.models.login.UserProfile
import com.evvolio.evo.data.models.vehicles.Vehicle
import com.evvolio.evo.ui.BaseFragment
import com.evvolio.evo.ui.dashboard.fleet.FleetViewModel
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.VehicleDetailsViewModel
import com.cnhind.afsconnectmobile.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import fragmentargs.delegates.state.bundle.arguments
import fragmentargs.delegates.state.bundle.restoreFragmentArguments
import fragmentargs.delegates.state.bundle.saveFragmentArguments

class FaultDetailsFragment : BaseFragment() {
    /**
     * Placeholder text used wherever a vehicle or fault field is null or the severity is not
     * recognised.
     */
    private var defaultValue = App.getInstance()!!.getString(R.string.data_point_default)

    private lateinit var vehicleDetailsViewModel: VehicleDetailsViewModel
    private lateinit var fleetViewModel: FleetViewModel

    var vehicle: Vehicle? = null
        set(value) {
            // Views are redrawn only when the new vehicle differs by equals, so reassigning an
            // equal vehicle does no work.
            if (field != value) {
                field = value
                updateViews()
            }
        }
    var fault: Fault? = null
        set(value) {
            // Same change check as vehicle, so an unchanged fault from a repeated observer
            // emission does not redraw the views.
            if (field != value) {
                field = value
                updateViews()
            }
        }

    /**
     * Both IDs default to null, and newInstance sets neither, so fragments built there skip the
     * cache loading in onViewCreated.
     */
    private val vehicleId by arguments(null as String?)
    private val faultId by arguments(null as String?)

    companion object FaultDetailsFactory {
        fun newInstance(vehicle: Vehicle, fault: Fault): FaultDetailsFragment {
            return FaultDetailsFragment().apply {
                // The fragment is not added yet, so these setters' updateViews calls return early
                // and the values are drawn later from onViewCreated.
                this.vehicle = vehicle
                this.fault = fault
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        App.getAppComponent()!!.inject(this)
        // Both view models are scoped to the parent fragment, so this screen shares their loaded
        // data; it throws if there is no parent.
        vehicleDetailsViewModel = ViewModelProviders.of(parentFragment!!, viewModelFactory)[VehicleDetailsViewModel::class.java]
        fleetViewModel = ViewModelProviders.of(parentFragment!!, viewModelFactory)[FleetViewModel::class.java]
        return inflateAndBind(inflater, container, R.layout.fragment_fault_details)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Paired with restoreFragmentArguments in onViewStateRestored so the ID delegates survive
        // recreation.
        saveFragmentArguments(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loading happens only when both IDs are present, and both loads read the cache only.
        if (vehicleId != null && faultId != null) {
            vehicleId?.let { vehicleDetailsViewModel.loadVehicle(it, LoadStrategy.CACHE_ONLY) }
            // faultData results are narrowed to the fault whose id equals faultId in handleFaults.
            vehicleDetailsViewModel.faultData.observe(this) { handleFaults(it) }
            fleetViewModel.loadVehicles(LoadStrategy.CACHE_ONLY)
            // On Success the vehicle becomes the first one whose id matches vehicleId, or null if
            // none matches; loading and error states are ignored.
            fleetViewModel.rawVehicles.observe(this) { vehiclesResource ->
                when (vehiclesResource) {
                    is Success -> vehicle = vehiclesResource.data?.firstOrNull { it.id == vehicleId }
                    else -> {}
                }
            }
        }
        mainActivity?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        mainActivity?.supportActionBar?.title = getString(R.string.fault_details)

        view.findViewById<FloatingActionButton>(fault_detail_share_button).setOnClickListener {
            val text = "${getString(R.string.fault_detail_share_vehicle, vehicle?.vehicleName)}\n" +
                    "${getString(R.string.fault_detail_share_description, fault?.message)}"

            val sendIntent: Intent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT, text)
                type = "text/plain"
            }
            val shareIntent = Intent.createChooser(sendIntent, getString(R.string.share))
            startActivity(shareIntent)
            // The share is logged to analytics only when a vehicle is set.
            vehicle?.let { vehicle -> analytics.logVehicleShared(vehicle) }
        }
        // If the profile or its country code is null, the support group keeps its layout
        // visibility; otherwise it shows only for a country code whose bdaEnabled is true.
        if (isGrower()) {
            userProfile?.countryCode?.let { countryCode ->
                val code = UserProfile.CountryCode.from(countryCode.uppercase())
                view.findViewById<LinearLayout>(fault_support_group).visibility =
                    if (code != null && code.bdaEnabled) View.VISIBLE else View.GONE
            }
            view.findViewById<TextView>(fault_support_value).setOnClickListener {
                // A null vehicle or serial number puts the text null into the link.
                openAppLink("exampleapp://support?serialNumber=${vehicle?.serialNumber}")

                analytics.logEvent("deep_link_clicked", Bundle().apply {
                    putString("deep_link_section", "map_detail")
                })
            }
        }
        // Draws any vehicle or fault assigned before the view existed.
        updateViews()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        restoreFragmentArguments(savedInstanceState)
    }

    private fun handleFaults(faultResource: Resource<List<Fault>>) {
        when (faultResource) {
            is Success -> {
                // No match sets fault to null, which the setter treats as a change only if a fault
                // was shown before.
                fault = faultResource.data?.firstOrNull { it.id == faultId }
            }
            else -> {}
        }
    }

    private fun updateViews() {
        // Guards the requireView calls below, which would throw before the fragment is attached.
        if (!isAdded) return

        vehicle?.let {
            requireView().findViewById<TextView>(fault_vehicle_serial_number_value).text = it.serialNumber ?: defaultValue
            requireView().findViewById<TextView>(fault_vehicle_name_value).text = it.vehicleName ?: defaultValue
        }
        // Severity must match exactly, so "HIGH" maps to R.string.high while "high" or null falls
        // back to defaultValue.
        fault?.let { selectedFault ->
            requireView().findViewById<TextView>(fault_severity_value).text = when (selectedFault.severity) {
                "HIGH" -> getString(R.string.high)
                "LOW" -> getString(R.string.low)
                "MEDIUM" -> getString(R.string.medium)
                else -> defaultValue
            }
            requireView().findViewById<TextView>(fault_code).text = selectedFault.code ?: defaultValue
            requireView().findViewById<TextView>(title).text = selectedFault.title ?: defaultValue
            // Date formatting is delegated to the view model, which receives defaultValue as its
            // fallback.
            requireView().findViewById<TextView>(created).text =
                    vehicleDetailsViewModel.formatLastUpdate(context!!, selectedFault.created, defaultValue)
            requireView().findViewById<TextView>(
                    fault_occurrences_value).text = selectedFault.occurrences?.toString()
                    ?: defaultValue
            // The source is lower-cased and then capitalised, so "ENGINE" becomes "Engine".
            requireView().findViewById<TextView>(
                    fault_source_value).text = selectedFault.source?.lowercase()?.capitalize() ?: defaultValue
            requireView().findViewById<TextView>(fault_message_value).text = selectedFault.message ?: defaultValue
            // Reset first so that a fault with null active does not keep the previous fault's
            // status text.
            requireView().findViewById<TextView>(fault_status_value).text = defaultValue
            selectedFault.active?.let {
                requireView().findViewById<TextView>(
                        fault_status_value).text = getString(if (it) R.string.active else R.string.inactive)
            }
            // Icon is the drawable named after the lower-cased severity
            requireView().findViewById<AppCompatImageView>(severity_icon).setImageResource(
                    context!!.resources.getIdentifier(
                            "severity_${selectedFault.severity?.lowercase()}",
                            "drawable",
                            context!!.packageName
                    )
            )
        }
    }
}
