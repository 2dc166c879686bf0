/*
 * Shows the fault list for one vehicle, backed by a VehicleDetailsViewModel scoped to the parent
 * fragment, and switches the screen between spinner, list, error and empty views as results
 * arrive. newInstance stores the vehicle. onViewCreated then builds the adapter, starts observing
 * faultData and calls loadFaults with the vehicle id. Each emitted resource that carries data
 * replaces the adapter's faults, and the resource kind together with whether the list is empty
 * picks the visible state. Tapping a fault logs it to analytics and asks the DashboardFragment
 * found in the activity to show its details.
 */
package com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.faults

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evvolio.evo.App
import com.evvolio.evo.ViewIds
import com.evvolio.evo.crashlog.CrashLogger
import com.evvolio.evo.crashlog.CrashlyticsException
import com.evvolio.evo.data.models.Loading
import com.evvolio.evo.data.models.Success
import com.evvolio.evo.data.models.Error
import com.evvolio.evo.data.models.faults.Fault
import com.evvolio.evo.data.models.vehicles.Vehicle
import com.evvolio.evo.ui.BaseFragment
import com.evvolio.evo.ui.dashboard.DashboardFragment
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.VehicleDetailsViewModel
import com.evvolio.evo.util.ui.ViewState
import com.cnhind.afsconnectmobile.R
import java.util.ArrayList

class FaultsFragment : BaseFragment(), FaultListAdapter.FaultClickListener {

    /**
     * It is obtained from the parent fragment's scope, so it is the same instance the parent gets
     * from that provider. It stays uninitialised until onCreateView.
     */
    private lateinit var vehicleDetailsViewModel: VehicleDetailsViewModel
    private var dashboard: DashboardFragment? = null
    private var vehicle: Vehicle? = null
    /**
     * This is null until onViewCreated, so the ?. calls made before then do nothing.
     */
    private var faultListAdapter: FaultListAdapter? = null

    companion object {
        fun newInstance(vehicle: Vehicle?): FaultsFragment {
            return FaultsFragment().apply {
                setVehicle(vehicle)
            }
        }
    }

    private fun setupRecycler() {
        faultListAdapter = FaultListAdapter(this@FaultsFragment, vehicleDetailsViewModel)
        requireView().findViewById<RecyclerView>(ViewIds.faults_list_recycler_view).apply {
            adapter = faultListAdapter
            layoutManager = LinearLayoutManager(this@FaultsFragment.context)
        }
    }

    /**
     * For a non-null vehicle, this clears the shown list and reloads only if the view model
     * already exists. When it is called from newInstance, before onCreateView, loading is left to
     * onViewCreated. A null vehicle keeps the current list and loads nothing.
     */
    fun setVehicle(vehicle: Vehicle?) {
        this.vehicle = vehicle
        vehicle?.let {
            faultListAdapter?.faults = ArrayList()
            if (this::vehicleDetailsViewModel.isInitialized) vehicleDetailsViewModel.loadFaults(it.id)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Injection must run before viewModelFactory is read in the next statement.
        App.appComponent!!.inject(this)

        vehicleDetailsViewModel = ViewModelProviders.of(parentFragment!!, viewModelFactory)
                .get(VehicleDetailsViewModel::class.java)

        return inflateAndBind(inflater, container, R.layout.fragment_faults)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupRecycler()
        // The observer writes through faultListAdapter, so setupRecycler has to run first, or
        // early emissions would be dropped.
        observeFaults()
        vehicle?.let { vehicleDetailsViewModel.loadFaults(it.id) }

        // The dashboard is expected to be among the activity's fragments
        dashboard = activity!!.supportFragmentManager.fragments.firstOrNull { it is DashboardFragment } as DashboardFragment
    }

    override fun onFaultClicked(fault: Fault) {
        analytics.logFaultSelected(fault)
        dashboard?.showFaultDetails(vehicle!!, fault)
    }

    private fun observeFaults() {
        // Binding to viewLifecycleOwner ties the observer to the view, so it stops when the view
        // is destroyed and is registered again when the view is recreated.
        vehicleDetailsViewModel.faultData.observe(viewLifecycleOwner, Observer { resource ->
            resource.data?.let {
                faultListAdapter?.faults = it
            }

            when (resource) {
                is Loading -> {
                    // For example, a reload that starts while faults are already displayed keeps
                    // the list visible instead of showing the spinner.
                    if (faultListAdapter?.faults.isNullOrEmpty()) {
                        showState(ViewState.LOADING)
                    } else {
                        showState(ViewState.DATA)
                    }
                }
                is Error -> {
                    // This is recorded on every Error emission, even when earlier faults remain
                    // visible.
                    CrashLogger.recordException(CrashlyticsException("faults_list faultListAdapter?.faultsList.isNullOrEmpty()"))

                    // If faults are already shown, the error view stays hidden and the list
                    // remains.
                    if (faultListAdapter?.faults.isNullOrEmpty()) {
                        showState(ViewState.ERROR)
                    }else {
                        showState(ViewState.DATA)
                    }
                }
                is Success -> {
                    // A successful load that returns no faults shows the no-faults text rather
                    // than a blank list.
                    if (faultListAdapter?.faults.isNullOrEmpty()) {
                        showState(ViewState.EMPTY)
                    } else {
                        showState(ViewState.DATA)
                    }
                }
            }
        })
    }

    /**
     * All four views are hidden first and then the one matching the state is shown, so at most one
     * of them is visible after each call.
     */
    private fun showState(state: ViewState) {
        requireView().findViewById<ProgressBar>(ViewIds.faults_loading_spinner).visibility =
            View.GONE
        requireView().findViewById<RecyclerView>(ViewIds.faults_list_recycler_view).visibility =
            View.GONE
        requireView().findViewById<View>(ViewIds.faults_error).visibility = View.GONE
        requireView().findViewById<TextView>(ViewIds.no_faults_for_vehicle).visibility = View.GONE

        when (state) {
            ViewState.LOADING -> {
                requireView().findViewById<ProgressBar>(ViewIds.faults_loading_spinner)
                        .visibility =
                        View.VISIBLE
            }
            ViewState.ERROR -> {
                requireView().findViewById<View>(ViewIds.faults_error).visibility = View.VISIBLE
            }
            ViewState.DATA -> {
                requireView().findViewById<RecyclerView>(ViewIds.faults_list_recycler_view)
                        .visibility =
                        View.VISIBLE
            }
            ViewState.EMPTY -> {
                requireView().findViewById<TextView>(ViewIds.no_faults_for_vehicle).visibility =
                    View.VISIBLE
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
