/*
 * Hosts the summary screen in a child container and swaps in comparison and vehicle-chooser
 * screens when local broadcasts arrive. The receiver is registered in onCreate and removed in
 * onDestroy. Update broadcasts open a ComparisonFragment on the matching tab, header clicks open
 * the chooser, and vehicle clicks go to the parent FleetFragment. Duties and fuels arrive through
 * MainActivity callbacks and are cached here, so each new comparison starts with them, while the
 * chooser returns its picks through onVehiclesSelected.
 */
package com.evvolio.evo.ui.summary

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.evvolio.evo.data.models.report.Duty
import com.evvolio.evo.data.models.report.Fuel
import com.evvolio.evo.data.models.vehicles.Vehicle
import com.evvolio.evo.ui.BaseFragment
import com.evvolio.evo.ui.MainActivity
import com.evvolio.evo.ui.dashboard.fleet.FleetFragment
import com.evvolio.evo.ui.comparison.ComparisonFragment
import com.evvolio.evo.ui.comparison.VehicleFuelFragment
import com.evvolio.evo.ui.comparison.ComparisonVehicleChoiceFragment
import com.evvolio.evo.ui.comparison.VehicleStatusFragment
import com.evvolio.evo.ui.dashboard.fleet.vehicleList.VehicleListAdapter
import com.cnhind.afsconnectmobile.R

class SummaryContainerFragment : BaseFragment(), VehicleListAdapter.VehicleClickListener, ComparisonListener, VehicleStatusFragment.DutiesListener, VehicleFuelFragment.FuelListCallback {
    override fun onVehiclesSelected(vehicleList: List<Vehicle>) {
        popBackStack()
        // The back-stack pop is queued, so it is run here and finishes before the comparison
        // fragment receives its vehicles; comparisonFragment must already have been set by
        // showComparison, or this access throws.
        childFragmentManager.executePendingTransactions()
        comparisonFragment.updateVehicles(vehicleList)
    }

    override fun onFuelsChanged(fuels: List<Fuel>?) {
        this.fuels = fuels
    }

    override fun popBackStack() {
        childFragmentManager.beginTransaction().apply {
            setCustomAnimations(
                    R.anim.slide_in_from_bottom,
                    R.anim.slide_out_to_bottom,
                    R.anim.slide_in_from_bottom,
                    R.anim.slide_out_to_bottom
            )
        }
        // Removes the newest entry from the child back stack.
        childFragmentManager.popBackStack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This fragment receives duty and fuel updates only when hosted by MainActivity; otherwise
        // both caches stay null.
        if(activity is MainActivity) {
            (activity as MainActivity).apply {
                dutiesListener = this@SummaryContainerFragment
                fuelListCallback = this@SummaryContainerFragment
            }
        }

        // One receiver handles the summary update action as well as the comparison header and
        // vehicle click events.
        IntentFilter(SummaryBroadcasts.updateAction).apply {
            addAction(ComparisonFragment.getHeaderClickEvent())
            addAction(ComparisonFragment.getVehicleClickEvent())
        }.run {
            LocalBroadcastManager.getInstance(requireContext()).registerReceiver(summaryReceiver, this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_summary_container, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate, so the receiver stops getting events once this
        // fragment is destroyed.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(summaryReceiver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A fresh SummaryFragment fills the container each time the view is created, and its view
        // model is later shared with the chooser.
        summaryFragment = SummaryFragment()
        childFragmentManager.beginTransaction().apply {
            replace(R.id.summary_cointainer, summaryFragment)
            commit()
        }
    }

    override fun onVehicleClicked(vehicle: Vehicle, source: String) {
        // The cast fails unless this fragment sits inside a FleetFragment.
        val parent = parentFragment
        (parent as FleetFragment).onVehicleClicked(vehicle, source)
    }

    lateinit var summaryFragment: SummaryFragment

    private lateinit var comparisonFragment: ComparisonFragment

    private lateinit var vehicleChoiceFragment: ComparisonVehicleChoiceFragment

    //synchronized between the fragments, so we don't have to pass it in the backstack
    var selectedVehicles = HashMap<String, Vehicle>()

    /**
     * Set by onDutiesChanged and copied into each new ComparisonFragment; null until the first
     * update.
     */
    private var duties: List<Duty>? = null

    private var fuels: List<Fuel>? = null

    override fun onDutiesChanged(list: List<Duty>?) {
        this.duties = list
    }

    private inner class SummaryReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null && intent.action == SummaryBroadcasts.updateAction) {
                // A missing type reads as -1 and, like any unlisted type, is ignored.
                when (intent.getIntExtra(SummaryBroadcasts.typeKey, -1)) {
                    SummaryBroadcasts.statusType -> showComparison(intent, ComparisonFragment.ComparisonTab.STAUS)
                    SummaryBroadcasts.fuelType, SummaryBroadcasts.fuelLevelType -> showComparison(intent, ComparisonFragment.ComparisonTab.FUEL)
                }
            } else if (intent?.action == ComparisonFragment.getHeaderClickEvent()) {
                // Reads summaryFragment, so onViewCreated must have run before a header click
                // arrives.
                vehicleChoiceFragment = ComparisonVehicleChoiceFragment().apply {
                        selectedVehicles = this@SummaryContainerFragment.selectedVehicles
                        this.listener = this@SummaryContainerFragment
                        summaryViewModel = summaryFragment.summaryViewModel
                    }

                childFragmentManager.beginTransaction().apply {
                    setCustomAnimations(
                            R.anim.slide_in_from_bottom,
                            R.anim.slide_out_to_bottom
                    )
                    // Both addToBackStack calls apply to this single transaction, which is
                    // recorded as one entry named by the later call.
                    addToBackStack(null)
                    replace(R.id.summary_cointainer, vehicleChoiceFragment)
                    addToBackStack(ComparisonVehicleChoiceFragment.TAG)
                    commit()
                }
            } else if (intent != null && intent.action == ComparisonFragment.getVehicleClickEvent()) {
                // The vehicle sits inside a bundle stored under the same key; the cast throws if
                // either one is missing.
                val vehicle = intent.getBundleExtra(ComparisonFragment.getVehicleItemData())?.getSerializable(ComparisonFragment.getVehicleItemData()) as Vehicle
                val parent = parentFragment

                (parent as FleetFragment).onVehicleClicked(vehicle, "summary")
            }
        }
    }

    fun showComparison(intent: Intent, destination: ComparisonFragment.ComparisonTab) {
        // Skips the swap when detached, because the child fragment manager needs an attached host.
        if(isAdded) {
            val vehicles = intent.getBundleExtra(SummaryBroadcasts.vehiclesKey)?.getSerializable(SummaryBroadcasts.vehiclesKey) as List<Vehicle>

            comparisonFragment = ComparisonFragment().apply {
                    // Each list is copied, so the comparison screen can change its own lists
                    // without touching the caches; a null cache stays null.
                    duties = this@SummaryContainerFragment.duties?.toMutableList()
                    fuels = this@SummaryContainerFragment.fuels?.toMutableList()
                    selectedTab = destination
                    this.vehicles = vehicles.toMutableList()
                }

            childFragmentManager.beginTransaction().run {
                replace(R.id.summary_cointainer, comparisonFragment, ComparisonFragment.getFragmentTag())
                // The named back-stack entry lets popBackStack or a back press return to the
                // summary screen.
                addToBackStack(VehicleStatusFragment.getTag())
                commit()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Created together with the fragment, so it exists before onCreate registers it even though it
     * is declared last.
     */
    private val summaryReceiver = SummaryReceiver()
}
