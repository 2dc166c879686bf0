/*
 * Shows one vehicle's notifications and keeps the list in step with whichever vehicle is set.
 * onCreateView injects and fetches the CpnViewModel, and onViewCreated builds the adapter and the
 * list. loadNotifications then swaps the observed LiveData for the current vehicle's. Each
 * emission feeds the adapter and, through showState, makes exactly one of four views visible.
 * setVehicle reloads only once a view exists; otherwise onViewCreated loads later.
 */
package com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.cpn

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evvolio.evo.App
import com.evvolio.evo.ViewIds
import com.evvolio.evo.data.models.Error
import com.evvolio.evo.data.models.Loading
import com.evvolio.evo.data.models.Resource
import com.evvolio.evo.data.models.Success
import com.evvolio.evo.data.models.customPerformanceNotifications.CustomPerformanceNotification
import com.evvolio.evo.data.models.vehicles.Vehicle
import com.evvolio.evo.ui.BaseFragment
import com.evvolio.evo.ui.dashboard.DashboardFragment
import com.evvolio.evo.util.ui.ViewState
import com.cnhind.afsconnectmobile.R

/**
 * The Custom tab: one vehicle's custom performance notifications. A tap opens their details.
 * The vehicle may be set before the view exists; it is loaded once the view is created.
 */
class CpnListFragment : BaseFragment() {

    private var vehicle: Vehicle? = null
    private var cpnViewModel: CpnViewModel? = null
    private var cpnAdapter: CpnAdapter? = null
    private var notifications: LiveData<Resource<List<CustomPerformanceNotification>>>? = null

    companion object {
        fun newInstance(vehicle: Vehicle?): CpnListFragment {
            return CpnListFragment().apply { this.vehicle = vehicle }
        }
    }

    fun setVehicle(vehicle: Vehicle) {
        this.vehicle = vehicle
        // viewLifecycleOwner is unavailable without a view, so loading waits for onViewCreated.
        if (view != null) loadNotifications()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        App.getAppComponent()!!.inject(this)
        // Scoped to this fragment, so the same view model comes back for as long as the fragment
        // lives.
        cpnViewModel = ViewModelProviders.of(this, viewModelFactory).get(CpnViewModel::class.java)
        return inflateAndBind(inflater, container, R.layout.fragment_cpn_list)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On a tap, the first DashboardFragment among the activity's fragments opens the details
        // with the vehicle current at tap time. If there is no such fragment, the tap is only
        // logged.
        cpnAdapter = CpnAdapter { cpn ->
            analytics.logCpnSelected(cpn)
            (activity?.supportFragmentManager?.fragments?.firstOrNull { it is DashboardFragment } as? DashboardFragment)
                ?.showPerformanceDetails(vehicle, cpn)
        }
        view.findViewById<RecyclerView>(ViewIds.cpn_list_recycler_view).apply {
            adapter = cpnAdapter
            layoutManager = LinearLayoutManager(context)
        }
        // Starts on the empty view until the first emission arrives.
        showState(ViewState.EMPTY)
        loadNotifications()
    }

    private fun loadNotifications() {
        val current = vehicle ?: return
        // Detaches the old vehicle's LiveData first; otherwise its later emissions would overwrite
        // the new vehicle's list.
        notifications?.removeObservers(viewLifecycleOwner)
        notifications = cpnViewModel?.getVehicleNotifications(current)
        notifications?.observe(viewLifecycleOwner, Observer { resource ->
            resource.data?.let { cpnAdapter?.setNotifications(it) }
            val empty = resource.data.isNullOrEmpty()
            // Any non-empty data shows the list. With no data, Loading shows the spinner, Error
            // the error view and Success the empty view. Example: an Error carrying 3 cached
            // notifications shows the list.
            when (resource) {
                is Loading -> showState(if (empty) ViewState.LOADING else ViewState.DATA)
                is Error -> showState(if (empty) ViewState.ERROR else ViewState.DATA)
                is Success -> showState(if (empty) ViewState.EMPTY else ViewState.DATA)
            }
        })
    }

    private fun showState(state: ViewState) {
        // Does nothing before the view exists or after it is gone.
        val root = view ?: return
        root.findViewById<View>(ViewIds.cpn_loading_spinner).visibility = if (state == ViewState.LOADING) View.VISIBLE else View.GONE
        root.findViewById<View>(ViewIds.cpn_error).visibility = if (state == ViewState.ERROR) View.VISIBLE else View.GONE
        root.findViewById<View>(ViewIds.no_cpns_for_vehicle).visibility = if (state == ViewState.EMPTY) View.VISIBLE else View.GONE
        root.findViewById<View>(ViewIds.cpn_list_recycler_view).visibility = if (state == ViewState.DATA) View.VISIBLE else View.GONE
    }
}
