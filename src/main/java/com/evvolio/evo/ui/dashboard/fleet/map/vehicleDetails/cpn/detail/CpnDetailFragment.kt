/*
 * Shows one custom performance notification and its vehicle. The factory create() stores both
 * objects directly in fields. On state save only their two ids are kept, and on recreation
 * loadData fetches each by id through view models taken from the parent fragment, so their data is
 * shared with it. bindDetails fills six text views from the current fields, falling back to a
 * placeholder string, once when the view is created and again whenever a fetch succeeds.
 */
package com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.cpn.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.evvolio.evo.App
import com.evvolio.evo.data.models.Success
import com.evvolio.evo.data.models.customPerformanceNotifications.CustomPerformanceNotification
import com.evvolio.evo.data.models.vehicles.Vehicle
import com.evvolio.evo.ui.BaseFragment
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.VehicleDetailsViewModel
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.cpn.CpnViewModel
import com.evvolio.evo.util.ui.VehicleCardFormatter
import com.cnhind.afsconnectmobile.R
import javax.inject.Inject

class CpnDetailFragment : BaseFragment() {

    private lateinit var cpnViewModel: CpnViewModel
    private lateinit var vehicleDetailsViewModel: VehicleDetailsViewModel

    private lateinit var dataPointDefault: String

    @Inject lateinit var vehicleHelper: VehicleCardFormatter

    private var cpn: CustomPerformanceNotification? = null
    private var vehicle: Vehicle? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Injection runs first so vehicleHelper is set before bindDetails reads it.
        App.appComponent!!.inject(this)
        // Placeholder for missing names and serials, read here so it is set before onViewCreated
        // calls bindDetails.
        dataPointDefault = context!!.getString(R.string.data_point_default)
        // Both view models come from the parent fragment's store, so this fragment must be nested
        // in another fragment and shares their state with it.
        vehicleDetailsViewModel = ViewModelProviders.of(parentFragment!!, viewModelFactory).get(VehicleDetailsViewModel::class.java)
        cpnViewModel = ViewModelProviders.of(parentFragment!!, viewModelFactory).get(CpnViewModel::class.java)
        return inflateAndBind(inflater, container, R.layout.fragment_cpn_details)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Copied to locals so the mutable fields can be smart-cast after the null check.
        val shownCpn = cpn
        val shownVehicle = vehicle
        // Ids are saved only as a pair; if either object is missing nothing is saved, and a
        // recreated fragment loads nothing.
        if (shownCpn != null && shownVehicle != null) {
            outState.putString("CPN_ID", shownCpn.id)
            outState.putString("VEHICLE_ID", shownVehicle.id)
        }
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadData(savedInstanceState)
        mainActivity?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        mainActivity?.supportActionBar?.title = getString(R.string.cpn_details)
        // First bind uses whatever create() stored, or placeholders after recreation until the
        // fetches succeed.
        bindDetails()
    }

    /**
     * Reloads by id only when both ids were saved, and binds each result as it arrives. With no saved
     * state, the fields set by create() are kept. Only Success results are applied, and observers
     * follow the view lifecycle.
     */
    private fun loadData(savedInstanceState: Bundle?) {
        val cpnId = savedInstanceState?.getString("CPN_ID")
        val vehicleId = savedInstanceState?.getString("VEHICLE_ID")

        if (cpnId != null && vehicleId != null) {
            vehicleDetailsViewModel.loadVehicle(vehicleId)
            // A Success rebinds all six fields, not just the vehicle ones, so the screen reflects
            // both objects as they stand after each arrival.
            vehicleDetailsViewModel.vehicleData.observe(viewLifecycleOwner, Observer {
                when (it) {
                    is Success -> { vehicle = it.data; bindDetails() }
                    else -> {}
                }
            })
            cpnViewModel.getCpn(cpnId).observe(viewLifecycleOwner, Observer {
                when (it) {
                    is Success -> { cpn = it.data; bindDetails() }
                    else -> {}
                }
            })
        }
    }

    private fun bindDetails() {
        // requireView throws without a view; calls come from onViewCreated or view-lifecycle
        // observers, where one exists. The title falls back to the placeholder when the
        // notification or its rule is null.
        requireView().findViewById<TextView>(R.id.cpn_detail_title).text = cpn?.rule?.name ?: dataPointDefault
        requireView().findViewById<TextView>(R.id.cpn_detail_body).text = vehicleHelper.formatCanRule(cpn?.rule?.canRule)
        requireView().findViewById<TextView>(R.id.cpn_detail_timestamp).text = vehicleHelper.formatDateTime(cpn?.notificationDate)
        requireView().findViewById<TextView>(R.id.cpn_detail_vehicle_name_value).text = vehicle?.vehicleName ?: dataPointDefault
        requireView().findViewById<TextView>(R.id.cpn_detail_vehicle_serial_value).text = vehicle?.serialNumber ?: dataPointDefault
        requireView().findViewById<TextView>(R.id.cpn_detail_company_name_value).text = vehicleHelper.getFleetNames(vehicle)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {
        /**
         * Values go into plain fields, not fragment arguments, so they last only as long as this
         * instance; recreation relies on the saved ids and loadData instead.
         */
        fun create(vehicle: Vehicle?, cpn: CustomPerformanceNotification) : CpnDetailFragment {
            val fragment = CpnDetailFragment()
            fragment.vehicle = vehicle
            fragment.cpn = cpn
            return fragment
        }
    }
}
