/*
 * Shows two fuel charts for the vehicles passed in through setVehicles: one of gallons burned per
 * hour and one of total gallons burned. Both charts are built by FuelChartAdapter from the same
 * fuel list. onCreate takes the FuelComparisonViewModel shared through the parent fragment,
 * observes its two fuel streams and asks it to load fuel for the vehicle ids. Each delivered list
 * replaces the stored fuels, rebuilds both charts and is forwarded to MainActivity's callback.
 * onViewCreated draws the charts from whatever is already stored.
 */
package com.evvolio.evo.ui.comparison

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.evvolio.evo.App
import com.evvolio.evo.ViewIds
import com.evvolio.evo.data.models.Resource
import com.evvolio.evo.data.models.report.Fuel
import com.evvolio.evo.data.models.vehicles.Vehicle
import com.evvolio.evo.ui.BaseFragment
import com.evvolio.evo.ui.MainActivity
import com.cnhind.afsconnectmobile.R
import com.google.android.material.tabs.TabLayout

class VehicleFuelFragment: BaseFragment() {
    interface FuelListCallback {
        fun onFuelsChanged(fuels: List<Fuel>?)
    }

    lateinit var vehicleFuelViewModel: FuelComparisonViewModel

    private var vehicles: List<Vehicle>? = null
    private var fuels: List<Fuel>? = null

    fun setVehicles(vehicles: List<Vehicle>?) {
        this.vehicles = vehicles
    }

    fun setFuels(fuels: List<Fuel>?) {
        this.fuels = fuels
    }

    fun getFuels(): List<Fuel>? {
        return fuels
    }

    /**
     * Forwards the list only when the host is a MainActivity with a callback set; otherwise the
     * list goes nowhere.
     */
    private fun dispatchFuels(fuels: List<Fuel>?) {
        val activity = this.activity

        if (activity is MainActivity) {
            val callback: FuelListCallback? = activity.fuelListCallback
            callback?.onFuelsChanged(fuels)
        }
    }

    private fun setupCharts() {
        run {
            // Each chart is an included layout found by its ViewIds id, with its own ViewPager and
            // TabLayout looked up inside it, so the two charts share no views.
            val avgViewPager = requireView().findViewById<View>(ViewIds.comparison_fragment_fuel_avg_chart).findViewById<ViewPager>(R.id.view_statuses_view_pager)
            val tabLayout = requireView().findViewById<View>(ViewIds.comparison_fragment_fuel_avg_chart).findViewById<TabLayout>(R.id.view_statuses_tab_layout)

            val context = requireContext()
            // A null fuel or vehicle list becomes empty, which gives an empty chart whose scale
            // tops out at 1.
            val list: List<Fuel> = fuels ?: emptyList()
            val vehicles: List<Vehicle> = vehicles ?: emptyList()

            val adapter = FuelChartAdapter(context, list, vehicles)
            // The flag must be set before the adapter is attached, because the pages read it when
            // they are built.
            adapter.showPerHour(true)
            avgViewPager.adapter = adapter
            tabLayout.setupWithViewPager(avgViewPager)
        }
        run {
            val consumedViewPager = requireView().findViewById<View>(ViewIds.comparison_fragment_fuel_consumed_chart).findViewById<ViewPager>(R.id.view_statuses_view_pager)
            val tabLayout = requireView().findViewById<View>(ViewIds.comparison_fragment_fuel_consumed_chart).findViewById<TabLayout>(R.id.view_statuses_tab_layout)

            val context = requireContext()
            val list: List<Fuel> = fuels ?: emptyList()
            val vehicles: List<Vehicle> = vehicles ?: emptyList()

            val adapter = FuelChartAdapter(context, list, vehicles)
            adapter.showPerHour(false)
            consumedViewPager.adapter = adapter
            tabLayout.setupWithViewPager(consumedViewPager)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs before viewModelFactory is read on the next line.
        App.getAppComponent()!!.inject(this)

        // The ViewModel is scoped to the parent fragment, so this must be a child fragment or the
        // !! throws. The instance is shared with other users of this class under the same parent.
        vehicleFuelViewModel = ViewModelProviders.of(parentFragment!!, viewModelFactory).get(FuelComparisonViewModel::class.java)
        // Both observers use the fragment as lifecycle owner, so updates arrive only while it is
        // started. By then onViewCreated has built the views that setupCharts looks up.
        vehicleFuelViewModel.getFuelsLiveData().observe(this, object : Observer<List<Fuel?>?> {
            override fun onChanged(t: List<Fuel?>?) {
                setFuels(t as? List<Fuel>?)

                setupCharts()
                dispatchFuels(getFuels())
            }
        })

        vehicleFuelViewModel.getFuelResources().observe(this, object : Observer<Resource<List<Fuel>>> {
            override fun onChanged(resource: Resource<List<Fuel>>) {
                // A resource without data clears the stored fuels, which then draw as empty
                // charts.
                setFuels(resource.data)

                setupCharts()
                dispatchFuels(getFuels())
            }
        })

        // Vehicles must be set before onCreate for any ids to be sent. At most the first five are
        // requested; with none there is nothing to load.
        val ids: MutableList<String> = ArrayList()
        for (vehicle in (vehicles?.take(ComparisonVehicleChoiceFragment.MAX_VEHICLES) ?: emptyList())) {
            ids.add(vehicle.id)
        }
        if (ids.isNotEmpty()) vehicleFuelViewModel.loadFuelForVehicles(ids)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflateAndBind(inflater, container, R.layout.fragment_vehicle_fuel)
        // context!! requires the fragment to be attached. The status bar color is set again each
        // time the view is created.
        mainActivity?.window?.statusBarColor = ContextCompat.getColor(context!!, R.color.colorPrimaryDark)
        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupCharts()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
