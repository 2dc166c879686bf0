/*
 * Shows a two-page comparison pager, status then fuel, built from vehicles, duties and fuels lists
 * that a caller puts in the public fields before the view is created. onViewCreated reads those
 * fields once to decide whether the main content shows and to build the ComparisonPagerAdapter.
 * The adapter holds the same vehicles list object, so updateVehicles edits it in place and then
 * asks the pager to rebuild its pages. The edit button sends a local broadcast that other code can
 * listen for.
 */
package com.evvolio.evo.ui.comparison

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.evvolio.evo.App
import com.evvolio.evo.data.models.report.Duty
import com.evvolio.evo.data.models.report.Fuel
import com.evvolio.evo.data.models.vehicles.Vehicle
import com.evvolio.evo.ui.BaseFragment
import com.cnhind.afsconnectmobile.R
import kotlinx.android.synthetic.main.fragment_comparison.*

/**
 * Fragment for page Comparison
 */
class ComparisonFragment : BaseFragment() {

    // Fixed strings used as the fragment tag, the broadcast actions and an extra key, each
    // reachable only through its getter.
    companion object {
        private var tag = "ComparisonFragment"
        fun getFragmentTag() = tag

        private var headerClickEvent = "comparison_header_click_event"
        fun getHeaderClickEvent() = headerClickEvent

        private var vehicleClickEvent = "comparison_vehicle_click_event"
        fun getVehicleClickEvent() = vehicleClickEvent

        private var vehicleItemData = "vehicle_item_data"
        fun getVehicleItemData() = vehicleItemData
    }

    // STAUS selects pager page 0 and FUEL selects page 1.
    enum class ComparisonTab {
        STAUS,
        FUEL
    }

    // When this is null the adapter gets a separate empty list, and updateVehicles then changes
    // nothing.
    var vehicles : MutableList<Vehicle>? = null
    var duties: MutableList<Duty>? = null
    var fuels: MutableList<Fuel>? = null
    // Read only in setupViewPager, so setting it after the view exists does not move the pager.
    var selectedTab = ComparisonTab.STAUS

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // dependency injection
        App.appComponent!!.inject(this)
        // Without this call onCreateOptionsMenu is not invoked for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.findItem(R.id.app_bar_edit)?.isVisible = false
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflateAndBind(inflater, container, R.layout.fragment_comparison)

        //Set the status bar color while this fragment is visible
        mainActivity?.window?.statusBarColor = ContextCompat.getColor(context!!, R.color.colorPrimaryDark)

        return view
    }

    // For example, no vehicles, null duties and one fuel entry still make the content visible.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //when there is no vehicle and no report, the main content is hidden
        comparison_fragment_main.visibility = if((vehicles?.count() ?: 0)>0 || (duties?.count() ?: 0)>0 || (fuels?.count() ?: 0)>0) View.VISIBLE else View.GONE
        setupViewPager()
    }

    private fun setupViewPager() {
        val adapter = ComparisonPagerAdapter(requireContext(), childFragmentManager, vehicles ?: emptyList(), duties, fuels)
        fragment_comparison_pager.adapter = adapter
        fragment_comparison_tab_layout.setupWithViewPager(fragment_comparison_pager)
        // The edit button broadcasts the header click event
        comparison_vehicle_edit_btn.setOnClickListener(ComparisonEditClickListener)
        // Show the page that matches the selected tab
        fragment_comparison_pager.currentItem = if (selectedTab != ComparisonTab.STAUS) {
            1
        } else {
            0
        }
    }

    // Holds no state and takes the context from the clicked view, so one instance serves every
    // fragment.
    private object ComparisonEditClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            val context : Context = view.context
            val localeBroadcastManager = LocalBroadcastManager.getInstance(context)
            localeBroadcastManager.sendBroadcast(Intent(ComparisonFragment.getHeaderClickEvent()))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Rebuilding the menu when the page becomes visible runs onCreateOptionsMenu again, which
    // hides the edit item.
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser)
            activity?.invalidateOptionsMenu()
    }
    // Call this only while the view exists, since it touches the pager and the main content.
    fun updateVehicles(vehicles: List<Vehicle>) {
        this.vehicles?.clear()
        this.vehicles?.addAll(vehicles)
        fragment_comparison_pager.adapter?.notifyDataSetChanged()
        // The content is shown even when the new list is empty.
        comparison_fragment_main.visibility = View.VISIBLE
    }
}
