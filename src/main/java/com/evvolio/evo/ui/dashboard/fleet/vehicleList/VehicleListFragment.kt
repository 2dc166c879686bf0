/*
 * Shows the fleet's vehicles in a RecyclerView and swaps between loading, empty, error and
 * no-filter-results states around it. onCreateView injects dependencies and takes a FleetViewModel
 * scoped to the parent fragment. onViewCreated then shows the loading state, builds the adapter
 * and starts observing, in that order, because the observer writes into the adapter. Each
 * filteredVehicles emission passes non-empty data to the adapter and the dashboard, then picks a
 * banner or a full-screen state by Success, Loading or Error. Pull-to-refresh and restored
 * connectivity both call loadVehicles, and pull-to-refresh asks for NETWORK_FIRST.
 */
package com.evvolio.evo.ui.dashboard.fleet.vehicleList

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.evvolio.evo.App
import com.evvolio.evo.data.cache.LoadStrategy
import com.evvolio.evo.data.models.Error
import com.evvolio.evo.data.models.Loading
import com.evvolio.evo.data.models.Resource
import com.evvolio.evo.data.models.Success
import com.evvolio.evo.data.models.vehicles.Vehicle
import com.evvolio.evo.crashlog.CrashLogger
import com.evvolio.evo.crashlog.CrashlyticsException
import com.evvolio.evo.ui.BaseFragment
import com.evvolio.evo.ui.dashboard.DashboardFragment
import com.evvolio.evo.ui.dashboard.fleet.FleetFragment
import com.evvolio.evo.ui.dashboard.fleet.FleetViewModel
import com.evvolio.evo.ui.views.ContentState
import com.evvolio.evo.util.ui.ConnectionStateMonitor
import com.cnhind.afsconnectmobile.R
import kotlinx.android.synthetic.main.fragment_vehicle_list.*
import recycler.touch.helper.AdapterTouchHelper

class VehicleListFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Created in setUpRecyclerView; because it is lateinit, reading it before onViewCreated
     * throws.
     */
    lateinit var vehicleListAdapter: VehicleListAdapter
    /**
     * Scoped to the parent fragment, so it outlives this view and is the same instance the parent
     * gets from this factory.
     */
    private lateinit var fleetViewModel: FleetViewModel
    private lateinit var connectionStateMonitor: ConnectionStateMonitor


    /**
     * Clears every full-screen status view once real vehicles arrive; filter_no_results is left to
     * the scroll listener.
     */
    private fun hideStatusViews() {
        stopLoadingAnimation()
        vehicle_list_error_text.visibility = View.INVISIBLE
        loading_icon.visibility = View.INVISIBLE
        failed_to_load_icon.visibility = View.INVISIBLE
        pull_to_refresh.visibility = View.INVISIBLE
    }

    /**
     * Needs fleetViewModel, so it runs after onCreateView, and must run before observeVehicles,
     * which writes into the adapter.
     */
    private fun setUpRecyclerView() {
        with(summary_recycler_view) {
            (this as TouchConsumingRecyclerView).searchView =
                    dashboardFragment.searchView

            // The parent is cast to FleetFragment, so this fragment can only be hosted inside one.
            vehicleListAdapter =
                    VehicleListAdapter(
                        parentFragment as FleetFragment,
                            appPreferences,
                            fleetViewModel
                            )

            adapter = vehicleListAdapter

            layoutManager = LinearLayoutManager(this@VehicleListFragment.context)
            AdapterTouchHelper(vehicleListAdapter)
                    .attachToRecyclerView(this)
        }

        summary_refresh_layout
                .setOnRefreshListener(this)
        summary_recycler_view
                .addOnScrollListener(
                        object : RecyclerView.OnScrollListener() {
                            // Re-checks on every scroll whether the filtered list is empty, e.g.
                            // itemCount 0 with no status text visible shows filter_no_results.
                            override fun onScrolled(
                                    recyclerView: RecyclerView,
                                    dx: Int,
                                    dy: Int
                            ) {
                                setFilterNoResultsVisibility(vehicleListAdapter
                                        .itemCount == 0)
                                super.onScrolled(recyclerView, dx, dy)
                            }
                        })
    }

    private fun observeVehicles() {
        fleetViewModel.filteredVehicles.observe(
                viewLifecycleOwner,
                Observer<Resource<List<Vehicle>>> { resource ->
                    if (!resource.data.isNullOrEmpty()) {
                        dashboardFragment.updateVehicleTypeCodes(resource.data ?: emptyList())
                        vehicleListAdapter.vehicles = resource.data ?: emptyList()
                        resetRefreshLayout()
                        hideStatusViews()
                    }

                    when (resource) {
                        is Success -> {
                            hideNotificationBanner()

                            // Empty results skip the block above, so an empty Success is applied
                            // here and replaces any earlier list, which then shows the empty state
                            // below.
                            if (resource.data != null && resource.data!!.isEmpty()) {
                                dashboardFragment.updateVehicleTypeCodes(resource.data!!)
                                vehicleListAdapter.vehicles = resource.data!!
                            }

                            // Checks the adapter, not the resource, so a Success with null data
                            // keeps vehicles already on screen.
                            if (vehicleListAdapter.vehicles.isEmpty()) {
                                showEmptyState()
                            }
                        }

                        is Loading -> {
                            // Only a banner; any list already shown stays.
                            showLoadingBanner()
                        }

                        is Error -> {
                            hideNotificationBanner()

                            // With nothing shown, the full error screen appears. Otherwise the
                            // stale list is kept, the pull's spinner stops and a banner and a log
                            // entry are added.
                            if (vehicleListAdapter.vehicles.isEmpty()) {
                                showErrorState()
                            } else {
                                resetRefreshLayout()
                                CrashLogger.recordException(
                                        CrashlyticsException("vehicle_list_vehicle_failed_to_load ${resource.message}")
                                )

                                notification_banner_vehicle_list.notificationType =
                                        ContentState.SOME_VEHICLES_FAILED_TO_UPDATE
                            }
                        }
                    }
                }
        )
    }

    /**
     * Skipped during a pull, where the swipe spinner already shows progress.
     */
    private fun showLoadingBanner() {
        if (summary_refresh_layout.isRefreshing.not()) {
            notification_banner_vehicle_list.notificationType = ContentState.LOADING
        }
    }

    private fun stopLoadingAnimation() {
        (loading_icon.drawable as AnimationDrawable).stop()
    }

    /**
     * Shown before the first emission; swipe refresh stays disabled until resetRefreshLayout runs
     * on the data, empty or error path.
     */
    private fun showLoadingState() {
        filter_no_results.visibility = View.GONE
        failed_to_load_icon.visibility = View.GONE
        loading_icon.visibility = View.VISIBLE
        vehicle_list_error_text.text =
                "${getString(R.string.looking_for_vehicles)}"
        vehicle_list_error_text.visibility = View.VISIBLE
        pull_to_refresh.visibility = View.INVISIBLE
        // while loading, disable refresh
        summary_refresh_layout.isEnabled = false

        // set Loading banner
        notification_banner_vehicle_list.notificationType =
                ContentState.LOADING

        // start animating loading icon
        (loading_icon.drawable as AnimationDrawable).start()
    }

    /**
     * Unlike the error state, pull_to_refresh stays hidden here.
     */
    private fun showEmptyState() {
        this.stopLoadingAnimation()
        vehicle_list_error_text.text = context?.getString(R.string.no_vehicle_found)
        vehicle_list_error_text.visibility = View.VISIBLE
        failed_to_load_icon.visibility = View.VISIBLE
        loading_icon.visibility = View.GONE
        filter_no_results.visibility = View.GONE
        resetRefreshLayout()
    }

    /**
     * The full-screen failure, used only when the adapter holds no vehicles.
     */
    private fun showErrorState() {
        stopLoadingAnimation()
        filter_no_results.visibility = View.GONE
        loading_icon.visibility = View.GONE
        failed_to_load_icon.visibility = View.VISIBLE
        vehicle_list_error_text.text = "${getString(R.string.vehicles_could_not_load)}"
        vehicle_list_error_text.visibility = View.VISIBLE
        pull_to_refresh.visibility = View.VISIBLE
        resetRefreshLayout()
    }

    /**
     * Both steps matter: showLoadingState disabled the layout, and a pull leaves the spinner
     * running until this call.
     */
    private fun resetRefreshLayout() {
        summary_refresh_layout.isEnabled = true
        summary_refresh_layout.isRefreshing = false
    }

    /**
     * Two levels up: the FleetFragment parent and its DashboardFragment parent; the cast throws if
     * either is missing or of another type.
     */
    private val dashboardFragment: DashboardFragment
        get() {
            return this.parentFragment?.parentFragment as DashboardFragment
        }

    private fun hideNotificationBanner() {
        notification_banner_vehicle_list.notificationType = ContentState.NONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true)
    }

    /**
     * Only toggles items already in the menu; the safe calls skip any item that is absent.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        val searchItem = menu.findItem(R.id.app_bar_search)
        menu.findItem(R.id.app_bar_edit)?.isVisible = true
        searchItem?.isVisible = true
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Injection must happen before viewModelFactory is read just below.
        App.appComponent!!.inject(this)
        // Throws if the fragment is created without a container.
        val view = inflateAndBind(inflater, container!!, R.layout.fragment_vehicle_list)
        // Uses the parent fragment as the store owner, so the view model survives when this view
        // is destroyed and recreated.
        fleetViewModel =
                ViewModelProviders.of(parentFragment!!, viewModelFactory)
                        .get(FleetViewModel::class.java)

        return view
    }

    /**
     * Order matters: loading state first, then the adapter, then the observer that fills it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // start it with loader
        showLoadingState()
        setUpRecyclerView()
        observeVehicles()

        // Reloads vehicles when connectivity returns. The second callback does nothing. It lives as
        // long as this view, so a new view does not add a second monitor.
        connectionStateMonitor =
                ConnectionStateMonitor(
                        notification_banner_vehicle_list,
                        context!!,
                        { fleetViewModel.loadVehicles() },
                        {}
                )
        connectionStateMonitor.observeLifecycle(viewLifecycleOwner.lifecycle)
    }

    /**
     * Redraws the current items without replacing the list; an empty adapter is left alone.
     */
    fun refreshList() {
        if (vehicleListAdapter != null && vehicleListAdapter.itemCount > 0) {
            vehicleListAdapter.notifyDataSetChanged()
        }
    }

    /**
     * The filtering argument is true when the adapter has no items, as passed from the scroll
     * listener.
     */
    private fun setFilterNoResultsVisibility(filtering: Boolean) {
        // Show the no-results text only while no status message is visible
        if (filtering &&
            vehicle_list_error_text.visibility != View.VISIBLE
        ) {
            filter_no_results.visibility = View.VISIBLE
        } else {
            filter_no_results.visibility = View.GONE
        }
    }

    /**
     * The spinner keeps running until an emission reaches resetRefreshLayout.
     */
    override fun onRefresh() {
        hideNotificationBanner()
        fleetViewModel.loadVehicles(LoadStrategy.NETWORK_FIRST)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
