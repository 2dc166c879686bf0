/*
 * Lists the distinct fleets of the vehicles loaded by a view model shared with the parent
 * fragment, using the parent DashboardFragment's search view. Once the view exists it observes the
 * vehicles and starts a load. Each successful result is reduced to one fleet per name and handed
 * to CompanySelectAdapter. The adapter's count callback toggles an empty-state label, and when the
 * toolbar is checked, a pending reload in the adapter triggers the callback given to create.
 */
package com.evvolio.evo.ui.company

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.evvolio.evo.App
import com.evvolio.evo.data.models.Success
import com.evvolio.evo.data.models.vehicles.Fleet
import com.evvolio.evo.data.models.vehicles.Vehicle
import com.evvolio.evo.ui.BaseFragment
import com.evvolio.evo.ui.dashboard.DashboardFragment
import com.cnhind.afsconnectmobile.R
import kotlinx.android.synthetic.main.fragment_company.*

class CompanySelectionFragment : BaseFragment() {

    companion object Factory {
        fun create(successfulChangeCallback: () -> Unit): CompanySelectionFragment {
            val companySelectionFragment = CompanySelectionFragment()
            companySelectionFragment.successCallback = successfulChangeCallback
            return companySelectionFragment
        }
    }

    private lateinit var companyViewModel: VehicleListViewModel
    var successCallback: () -> Unit = {}
    // Passed to the adapter as its count callback: a count of 0 shows the no-companies label, and
    // any other count hides it.
    private var onFilterCountChanged: (Int) -> Unit = {
        filter_no_companies
            .visibility = if (it == 0) View.VISIBLE else View.GONE
    }
    lateinit var companyListAdapter: CompanySelectAdapter
    private var vehicles: List<Vehicle>? = null
    private var fleets = arrayListOf<Fleet>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        App.appComponent!!.inject(this)

        // Scoped to the parent fragment, so this fragment gets the same instance of this class
        // that the parent's scope holds.
        companyViewModel = ViewModelProviders.of(parentFragment!!, viewModelFactory)[VehicleListViewModel::class.java]

        companyListAdapter = CompanySelectAdapter(appPreferences, mainActivity!!, onFilterCountChanged)

        mainActivity?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        mainActivity?.supportActionBar?.title =getString(R.string.company_selection)
        return inflateAndBind(inflater, container, R.layout.fragment_company)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeCompanies()
        // The parent must be a DashboardFragment, or this cast throws.
        company_list_recycler_view.searchView = (parentFragment as DashboardFragment).searchView

        // Returning false leaves the touch unconsumed, so hiding the keyboard does not block the
        // touch's normal handling.
        events_interceptor.setOnTouchListener { eventView, _ ->
            val inputManager = mainActivity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(eventView.windowToken, 0)
            false
        }
    }

    // Besides answering false, this runs successCallback when the adapter has a pending reload.
    override fun shouldShowToolbar(): Boolean {
        if (companyListAdapter.pendingReload) {
            successCallback()
        }
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun observeCompanies() {
        // Only Success is acted on; each one recomputes fleets and reattaches the adapter with a
        // new layout manager.
        companyViewModel.vehicles.observe(this, Observer { res ->
            when (res) {
                is Success -> {
                    setVehicles(res.data)
                    
                    companyListAdapter.setFleets(fleets)

                    company_list_recycler_view.adapter = companyListAdapter
                    company_list_recycler_view.layoutManager = LinearLayoutManager(context)
                }
                else -> {}
            }
        })
        // Started after the observer is registered, so the result reaches it.
        companyViewModel.loadVehicles()
    }

    // Collects the fleets of all vehicles, keeping only the first fleet of each name.
    fun setVehicles(vehicles: List<Vehicle>?) {
        this.vehicles = vehicles

        var filtered: ArrayList<Fleet>? = null
        if (vehicles != null) {
            val allFleets = mutableListOf<Fleet>()
            for (vehicle in vehicles) {
                // A vehicle without a fleets list adds none.
                allFleets.addAll(vehicle.fleets.orEmpty())
            }

            // Null names are compared too: fleets named A, B, A give the first A, then B, in that
            // order.
            val seen = HashSet<String?>()
            filtered = ArrayList()
            for (fleet in allFleets) {
                if (seen.add(fleet.name)) {
                    filtered.add(fleet)
                }
            }
        }
        fleets = filtered as ArrayList<Fleet>
    }
}
