/*
 * Shows a vehicle summary list with pull-to-refresh. Its status overlays and notification banner
 * follow the load state of a view model shared through the grandparent fragment. onCreate
 * registers a local broadcast receiver that either re-filters or rebuilds the adapter.
 * onCreateView injects dependencies and obtains the view model, and onViewCreated builds the
 * adapter, starts observing filtered vehicles and attaches a connection monitor that can trigger a
 * refetch. Each Success, Loading or Error result is routed to show/hide helpers that toggle one
 * shared set of overlay views, looked up by id on every call.
 */
package com.evvolio.evo.ui.summary

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.evvolio.evo.App
import com.evvolio.evo.ViewIds
import com.evvolio.evo.crashlog.CrashLogger
import com.evvolio.evo.crashlog.CrashlyticsException
import com.evvolio.evo.data.cache.LoadStrategy
import com.evvolio.evo.data.models.Error
import com.evvolio.evo.data.models.Loading
import com.evvolio.evo.data.models.Success
import com.evvolio.evo.data.models.vehicles.Vehicle
import com.evvolio.evo.ui.BaseFragment
import com.evvolio.evo.ui.dashboard.fleet.vehicleList.TouchConsumingRecyclerView
import com.evvolio.evo.ui.dashboard.fleet.vehicleList.VehicleListAdapter
import com.evvolio.evo.ui.views.ContentState
import com.evvolio.evo.ui.views.NotificationBannerView
import com.evvolio.evo.util.ui.ConnectionStateMonitor
import com.evvolio.evo.util.ui.VehicleCardFormatter
import com.cnhind.afsconnectmobile.R

/**
 * The fragment is its own swipe-refresh listener and is handed to SummaryAdapter as that adapter's
 * click listener in setupRecyclerView.
 */
class SummaryFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener,
    SummaryAdapter.VehicleClickListener {

    /**
     * Assigned in onCreateView, so it must not be read before then; setupRecyclerView and the
     * observer both depend on it.
     */
    lateinit var summaryViewModel: VehicleListViewModel
    /**
     * No line in this class assigns it, yet setupRecyclerView and onVehicleClicked read it, so the
     * inject call in onCreateView must fill it first.
     */
    lateinit var vehicleHelper: VehicleCardFormatter
    /**
     * Built in setupRecyclerView once the view exists; the observer and the broadcast receiver
     * write to or call it after that.
     */
    lateinit var summaryAdapter: SummaryAdapter
    private lateinit var connectionStateMonitor: ConnectionStateMonitor
    /**
     * Null until onCreate; the same instance is kept so onDestroy unregisters from the manager it
     * registered with.
     */
    private var localBroadcastManager: LocalBroadcastManager? = null

    // Reacts to the local broadcasts registered in onCreate
    private val refreshReceiver = object: BroadcastReceiver() {
        // Only two actions act: "intent_refresh_widgets" re-applies the adapter's filters, and
        // "intent_vehicle_type" rebuilds its items. Any other action or a null intent is ignored.
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == "intent_refresh_widgets") {
                // We can refresh the list of vehicles
                summaryAdapter.applyFilters()
            } else if (intent?.action == "intent_vehicle_type") {
                // A new vehicle type is selected
                refreshAdapter()
            }
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the overlays keep their layout space while hidden; the
     * loading animation is stopped first.
     */
    private fun hideStatusViews() {
        stopLoadingAnimation()
        requireView().findViewById<TextView>(ViewIds.vehicle_list_error_text).visibility =
            View.INVISIBLE
        requireView().findViewById<ImageView>(ViewIds.loading_icon).visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(ViewIds.failed_to_load_icon).visibility =
            View.INVISIBLE
        requireView().findViewById<TextView>(ViewIds.pull_to_refresh).visibility =
            View.INVISIBLE
    }

    private fun observeVehicles() {

        // Non-empty data, and any Success, is pushed to the adapter before the state switch, so the
        // adapter's vehicle list decides below whether a full-screen status view is needed. A
        // Loading or Error result that carries no data leaves the current list in place.
        summaryViewModel.filteredVehicles.observe(viewLifecycleOwner, Observer { resource  ->



            if(resource is Success || resource.data?.isNotEmpty() == true) {
                // A Success with null data becomes an empty list, so the Success branch below then
                // shows the no-vehicles screen.
                summaryAdapter.vehicles = resource.data ?: listOf()
                hideRefreshing()
                hideStatusViews()
            }

            // Example: an Error while three vehicles are listed keeps them, logs the message and
            // sets a partial-failure banner. The same Error with an empty list shows the
            // full-screen failure and logs nothing.
            when(resource) {
              is Success -> {
                    clearBanner()
                    if (summaryAdapter.vehicles.isEmpty()) {
                        showNoVehicles()
                    }
                }


                is Loading -> {
                    // Skipped when a swipe refresh is already spinning.
                    showLoadingBanner()
                    if (summaryAdapter.vehicles.isEmpty()) {
                        showLoading()
                    }
                }

                is Error -> {
                    clearBanner()
                    if (summaryAdapter.vehicles.isEmpty()) {
                        showLoadFailed()
                    } else {
                        // Logging happens only when vehicles remain on screen.
                        CrashLogger.instance.log(
                            CrashlyticsException(
                                "summary_vehicle_failed_to_load" +
                                        " ${resource.message}"
                            )
                        )
                        requireView().findViewById<NotificationBannerView>(ViewIds.notification_banner_vehicle_list).notificationType =
                            ContentState.SOME_VEHICLES_FAILED_TO_UPDATE
                    }
                }
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The safe call skips the tooltips when mainActivity is null.
        mainActivity?.showSummaryTooltips()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without this, onCreateOptionsMenu below would not be called for this fragment.
        setHasOptionsMenu(true)

        // Register for local broadcast
        localBroadcastManager = LocalBroadcastManager.getInstance(requireContext())
        val intentFilter = IntentFilter().also {
            it.addAction("intent_refresh_widgets")
            it.addAction("intent_vehicle_type")
        }

        // Registered here and unregistered in onDestroy, so the receiver spans the whole fragment
        // lifetime rather than only the view's.
        localBroadcastManager?.registerReceiver(refreshReceiver, intentFilter)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // findItem returns null for an absent id, and the safe calls then skip it. Here edit is
        // shown and search is hidden.
        menu.findItem(R.id.app_bar_edit)?.isVisible = true
        menu.findItem(R.id.app_bar_search)?.isVisible = false

        super.onCreateOptionsMenu(menu, inflater)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Injection runs before any injected field is read. The view model below is taken from the
        // grandparent fragment's scope, so fragments under it share one instance. The `!!` on
        // appComponent, container and both parentFragment calls each throw if that value is
        // missing.
        App.appComponent!!.inject(this)
        // Inflate the layout for this fragment
        val root = inflateAndBind(inflater, container!!, R.layout.fragment_summary)


        // Use the ViewModel of the parent fragment's parent
        summaryViewModel = ViewModelProviders.of(parentFragment!!.parentFragment!!, viewModelFactory).get(VehicleListViewModel::class.java)

        return root
    }

    /**
     * Pairs with the registration in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Unregister from local broadcast
        localBroadcastManager?.unregisterReceiver(refreshReceiver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter must exist before observeVehicles, because the observer assigns
        // summaryAdapter.vehicles.
        setupRecyclerView(view)
        observeVehicles()

        val notificationBanner = requireView().findViewById<NotificationBannerView>(ViewIds.notification_banner_vehicle_list)
        // The third argument refetches with the view model's default strategy and the fourth does
        // nothing; context!! throws if the fragment is detached.
        connectionStateMonitor = ConnectionStateMonitor(notificationBanner, context!!, { summaryViewModel.fetchVehicles() }, {})
        connectionStateMonitor.observeLifecycle(lifecycle)
    }

    /**
     * Also called by refreshReceiver on "intent_vehicle_type".
     */
    fun refreshAdapter() {
        summaryAdapter.rebuildItems()
    }

    private fun updateNoResultsView(noResults: Boolean) {
        // The filter message appears only when the list is empty and the status text is hidden.
        // This keeps it from stacking on the loading, no-vehicles or failure message.
        if (noResults && requireView().findViewById<TextView>(ViewIds.vehicle_list_error_text).visibility != View.VISIBLE) {
            requireView().findViewById<TextView>(ViewIds.filter_no_results).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(ViewIds.filter_no_results).visibility = View.GONE
        }
    }

    override fun onRefresh() {
        clearBanner()
        // Uses NETWORK_FIRST, whereas the connection monitor's refetch passes no strategy.
        summaryViewModel.fetchVehicles(LoadStrategy.NETWORK_FIRST)
    }

    /**
     * The same layout manager goes to both the adapter and the recycler view.
     */
    private fun setupRecyclerView(view: View) {
        val layoutManager = LinearLayoutManager(context)

        // initialize summaryAdapter
        summaryAdapter =
            SummaryAdapter(this, appPreferences, summaryViewModel, layoutManager, vehicleHelper, analytics)
        // The activity holder is found in the inflated root passed in.
        summaryAdapter.attachActivityHolder(view.findViewById(R.id.fragment_summary_activity))

        requireView().findViewById<TouchConsumingRecyclerView>(ViewIds.summary_recycler_view).apply {
            adapter = summaryAdapter
            setLayoutManager(layoutManager)
        }

        requireView().findViewById<SwipeRefreshLayout>(ViewIds.summary_refresh_layout).apply {
            // Delegates to onRefresh, so a manual pull also clears the banner before fetching.
            setOnRefreshListener{ this@SummaryFragment.onRefresh()}
        }

        // Update the "no results" message whenever the list is scrolled
        requireView().findViewById<TouchConsumingRecyclerView>(ViewIds.summary_recycler_view)
            .addOnScrollListener(
                object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        // RecyclerView also calls onScrolled with 0, 0 after a layout pass, so
                        // this runs when the item count changes as well as on real scrolls.
                        updateNoResultsView(summaryAdapter.itemCount == 0)
                        super.onScrolled(recyclerView, dx, dy)
                    }
                })
    }

    /**
     * Scrolls the summary recycler view to the given position.
     */
    override fun onSectionClicked(position: Int) {
        // Make sure the fragment is still added and its recycler view still exists before posting
        if (isAdded && view?.findViewById<TouchConsumingRecyclerView>(ViewIds.summary_recycler_view) != null) {
            // post defers the scroll until after pending layout, so the target position exists
            // when scrollToPosition runs.
            requireView().findViewById<TouchConsumingRecyclerView>(ViewIds.summary_recycler_view).post {
                requireView().findViewById<TouchConsumingRecyclerView>(ViewIds.summary_recycler_view)
                    .scrollToPosition(position)
            }
        }
    }

    override fun onVehicleClicked(vehicle: Vehicle, source: String) {
        // Inactive vehicles are ignored. The parent must implement
        // VehicleListAdapter.VehicleClickListener or the cast throws, and the source is always
        // replaced with "summary".
        if (vehicleHelper.isActiveVehicle(vehicle)) {
            (parentFragment as VehicleListAdapter.VehicleClickListener).onVehicleClicked(
                vehicle,
                "summary"
            )

            val analyticsBundle =
                Bundle().apply { putString("section", "section_summary") }
        }
    }

    private fun showLoadingBanner() {
        // The swipe spinner already signals loading, so the banner is set only when no swipe
        // refresh is active.
        if(!requireView().findViewById<SwipeRefreshLayout>(ViewIds.summary_refresh_layout).isRefreshing) {
            requireView().findViewById<NotificationBannerView>(ViewIds.notification_banner_vehicle_list).notificationType = ContentState.LOADING
        }
    }
    private fun stopLoadingAnimation() {
        (requireView().findViewById<ImageView>(ViewIds.loading_icon).drawable as AnimationDrawable).stop()
    }
    /**
     * Swipe refresh is disabled while the full-screen loader shows. showNoVehicles, showLoadFailed
     * or the observer's data path re-enable it through hideRefreshing.
     */
    private fun showLoading() {
        requireView().findViewById<TextView>(ViewIds.filter_no_results).visibility = View.GONE
        requireView().findViewById<ImageView>(ViewIds.failed_to_load_icon).visibility = View.GONE
        requireView().findViewById<ImageView>(ViewIds.loading_icon).visibility = View.VISIBLE
        requireView().findViewById<TextView>(ViewIds.vehicle_list_error_text).text = getString(R.string.looking_for_vehicles)
        requireView().findViewById<TextView>(ViewIds.vehicle_list_error_text).visibility = View.VISIBLE
        requireView().findViewById<TextView>(ViewIds.pull_to_refresh).visibility = View.INVISIBLE
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.summary_refresh_layout).isEnabled = false
        requireView().findViewById<NotificationBannerView>(ViewIds.notification_banner_vehicle_list).notificationType = ContentState.LOADING
        (requireView().findViewById<ImageView>(ViewIds.loading_icon).drawable as AnimationDrawable).start()
    }

    /**
     * Unlike showLoadFailed, this leaves the pull-to-refresh hint's visibility untouched.
     */
    private fun showNoVehicles() {
        stopLoadingAnimation()
        requireView().findViewById<TextView>(ViewIds.vehicle_list_error_text).text = context?.getString(R.string.no_vehicle_found)
        requireView().findViewById<TextView>(ViewIds.vehicle_list_error_text).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(ViewIds.failed_to_load_icon).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(ViewIds.loading_icon).visibility = View.GONE
        requireView().findViewById<TextView>(ViewIds.filter_no_results).visibility = View.GONE
        hideRefreshing()
    }

    /**
     * Shows the pull-to-refresh hint, since swiping is re-enabled by hideRefreshing below.
     */
    private fun showLoadFailed() {
        stopLoadingAnimation()
        requireView().findViewById<TextView>(ViewIds.filter_no_results).visibility = View.GONE
        requireView().findViewById<ImageView>(ViewIds.loading_icon).visibility = View.GONE
        requireView().findViewById<ImageView>(ViewIds.failed_to_load_icon).visibility = View.VISIBLE
        requireView().findViewById<TextView>(ViewIds.vehicle_list_error_text).text = getString(R.string.vehicles_could_not_load)
        requireView().findViewById<TextView>(ViewIds.vehicle_list_error_text).visibility = View.VISIBLE
        requireView().findViewById<TextView>(ViewIds.pull_to_refresh).visibility = View.VISIBLE
        hideRefreshing()
    }

    /**
     * Re-enables the swipe gesture that showLoading disabled and stops any running spinner.
     */
    private fun hideRefreshing() {
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.summary_refresh_layout).isEnabled = true
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.summary_refresh_layout).isRefreshing = false
    }

    private fun clearBanner() {
        // NONE hides the banner; onRefresh and the Success and Error branches reset it this way.
        requireView().findViewById<NotificationBannerView>(ViewIds.notification_banner_vehicle_list).notificationType = ContentState.NONE
    }
}
