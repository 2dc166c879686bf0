/*
 * Fills four text views from the vehicle through the formatter. setVehicle and onViewCreated may
 * come in either order: each calls bindViews, which draws only once both a view and a vehicle
 * exist.
 */
package com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.injection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evvolio.evo.App
import com.evvolio.evo.ViewIds
import com.evvolio.evo.data.models.report.Duty
import com.evvolio.evo.data.models.report.Fuel
import com.evvolio.evo.data.models.vehicles.Vehicle
import com.evvolio.evo.ui.BaseFragment
import com.evvolio.evo.util.ui.VehicleCardFormatter
import com.cnhind.afsconnectmobile.R
import javax.inject.Inject

/**
 * A vehicle's fuel summary: name, brand and model, fuel rate and fuel level. Takes the vehicle,
 * fuel and duty that VehicleDetailsFragment hands its children; the pager creates no such page.
 */
class SummaryDetailFragment : BaseFragment() {

    /**
     * Injected in onCreateView. bindViews needs a view, which exists only after that call, so it
     * never reads this field uninitialized.
     */
    @Inject
    lateinit var vehicleHelper: VehicleCardFormatter

    private var vehicle: Vehicle? = null
    private var fuel: Fuel? = null
    private var duty: Duty? = null

    fun setVehicle(vehicle: Vehicle) {
        this.vehicle = vehicle
        bindViews()
    }

    /**
     * Like setDuty, this only stores the value and triggers no redraw.
     */
    fun setFuel(fuel: Fuel) {
        this.fuel = fuel
    }

    fun setDuty(duty: Duty) {
        this.duty = duty
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        App.getAppComponent()!!.inject(this)
        return inflateAndBind(inflater, container, R.layout.fragment_summary_detail)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
    }

    private fun bindViews() {
        val root = view ?: return
        // Without a vehicle, the labels keep the layout's own text.
        val shown = vehicle ?: return
        // All four texts come from the vehicle alone, so calling bindViews again simply overwrites
        // them.
        root.findViewById<TextView>(ViewIds.summary_detail_title).text = vehicleHelper.getVehicleNameText(shown)
        root.findViewById<TextView>(ViewIds.summary_detail_subtitle).text = vehicleHelper.getBrandModel(shown)
        root.findViewById<TextView>(ViewIds.vehicle_fuel_avg_fuel_rate_value).text = vehicleHelper.getFuelRate(shown)
        root.findViewById<TextView>(ViewIds.vehicle_fuel_fuel_remaining_value).text = vehicleHelper.getFuelLevelText(shown)
    }
}
