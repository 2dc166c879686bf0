/*
 * Shows the history tab of vehicle details, where the owner pushes in a Duty and a fault list
 * through setDuty and setFaults. populateHistory builds a new HistoryAdapter each time, gives it
 * the stored segments and faults, and toggles a "no history" message when there are no segments.
 * Tapping a row's faults opens FaultsDialogFragment with this fragment as its listener. From
 * there, one fault goes to DashboardFragment for details, and a request for all faults goes out as
 * a local broadcast.
 */
package com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.injection

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evvolio.evo.App
import com.evvolio.evo.ViewIds
import com.evvolio.evo.data.models.faults.Fault
import com.evvolio.evo.data.models.report.Duty
import com.evvolio.evo.data.models.vehicles.jsonParams.VehicleParams
import com.evvolio.evo.ui.dashboard.DashboardFragment
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.VehicleDetailsViewModel
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.faults.FaultsDialogFragment
import com.cnhind.afsconnectmobile.R

class HistoryFragment: StatusFragment(), FaultsDialogFragment.Listener {
    private lateinit var vehicleDetailsViewModel: VehicleDetailsViewModel
    private var dashboardFragment: DashboardFragment? = null
    private var duty: Duty? = null
    private var adapter: HistoryAdapter? = null
    private var faults: List<Fault>? = null

    override val parametersLoadingSpinner: View? get() = view?.findViewById<ProgressBar>(ViewIds.history_loading_spinner)
    override val errorView: View? get() = view?.findViewById(ViewIds.history_error)

    override fun bindParameters(vehicleParams: VehicleParams) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Found once among the activity's top-level fragments and used only to show a single
        // fault's details.
        dashboardFragment = activity!!.supportFragmentManager.fragments.find { it is DashboardFragment } as DashboardFragment
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // Injection has to happen before viewModelFactory is read on the next line.
        App.appComponent!!.inject(this)
        // Scoped to the parent fragment, so the view model is shared with siblings that ask the
        // same parent.
        vehicleDetailsViewModel = ViewModelProviders.of(parentFragment!!, viewModelFactory)[VehicleDetailsViewModel::class.java]

        return inflateAndBind(inflater, container, R.layout.fragment_vehicle_history)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Uses whatever duty has been set by now; with none, the list is empty and the message
        // shows.
        populateHistory()
    }

    fun refreshAdapterFaults() {
        adapter?.setFaults(faults ?: emptyList())
    }

    fun populateHistory() {
        // requireView throws if there is no view, so setDuty with a non-null duty needs the view
        // to exist.
        val withoutHistory = requireView().findViewById<TextView>(ViewIds.no_history_for_vehicle)

        if (duty?.segments == null || duty?.segments?.size == 0)
            withoutHistory.visibility = View.VISIBLE
        else
            withoutHistory.visibility = View.GONE

        // A new adapter gets the faults stored so far; later ones reach it through refreshAdapterFaults.
        adapter = HistoryAdapter()
        adapter?.setSegments(duty?.segments ?: emptyList())
        refreshAdapterFaults()
        adapter?.faultsListener = {
            val dialog = FaultsDialogFragment()
            dialog.faults = it
            dialog.listener = this
            dialog.viewModel = vehicleDetailsViewModel
            dialog.show(childFragmentManager, "faults_dialog")
        }

        val layoutManager = LinearLayoutManager(requireContext())
        val recyclerView = requireView().findViewById<RecyclerView>(ViewIds.vehicle_history_recycler_view)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
    }

    override val parameterRows: ViewGroup? get() = null

    /**
     * A null duty is stored but the list is not rebuilt, so the previous rows stay visible until
     * the next populateHistory.
     */
    fun setDuty(duty: Duty?) {
        this.duty = duty
        if (duty != null)
            populateHistory()
    }

    /**
     * A null list is stored without refreshing, so the adapter keeps its old faults; a later
     * rebuild passes an empty list instead.
     */
    fun setFaults(faults: List<Fault>?) {
        this.faults = faults
        if (faults != null)
            refreshAdapterFaults()
    }

    override fun onFaultSelected(fault: Fault) {
        dashboardFragment?.showFaultDetails(vehicle!!, fault)
    }

    override fun onAllFaultsRequested() {
        // The intent carries only its action and no fault data, and it stays within the app's
        // process.
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(Intent("history_show_faults"))
    }

    companion object
}
