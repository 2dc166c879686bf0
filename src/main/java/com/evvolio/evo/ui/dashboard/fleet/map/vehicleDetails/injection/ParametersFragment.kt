/*
 * Fills the vehicle parameters tab for StatusFragment, which uses the overridden getters to find
 * the row container, spinner and error view. bindParameters first adds a manual link row for
 * growers, then adds one row per general parameter, sorted by label.
 */
package com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.injection

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import com.evvolio.evo.ViewIds
import com.evvolio.evo.data.models.vehicles.Vehicle
import com.evvolio.evo.data.models.vehicles.jsonParams.VehicleParams
import com.cnhind.afsconnectmobile.R

class ParametersFragment: StatusFragment() {
    override fun bindParameters(vehicleParams: VehicleParams) {
        if (isGrower()) {
            addRow(
                getString(R.string.manual),
                getString(R.string.my_nh_link),
                ContextCompat.getColor(requireContext(), R.color.colorPrimary),
                R.drawable.ic_external_link
            ) {
                // A null serial number is inserted as the text "null". The analytics event is
                // logged after the link is opened.
                openAppLink("mynh://publications?serialNumber=${vehicle?.serialNumber}")
                analytics.logEvent("deep_link_clicked", Bundle().apply {
                    putString("deep_link_section", "map")
                })
            }
        }

        if (vehicleParams.general.size > 1)
            // Comparing o2 to o1 sorts labels in descending order, so "Speed" comes before "Fuel".
            // sortWith reorders the caller's list in place.
            vehicleParams.general.sortWith(kotlin.Comparator { o1, o2 -> compareValues(vehicleFormatter.getParameterLabel(o2), vehicleFormatter.getParameterLabel(o1)) })
        for (parameter in vehicleParams.general)
            addPropertyRow(parameter)
    }

    override val parameterRows: ViewGroup? get() = view?.findViewById<LinearLayout>(ViewIds.parameter_rows)
    override val parametersLoadingSpinner: View? get() = view?.findViewById<ProgressBar>(ViewIds.parameters_loading_spinner)
    override val errorView: View? get() = view?.findViewById(ViewIds.vehicle_details_error)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Binds the vehicle right away, so the fragment knows its vehicle before any view exists.
         */
        fun newInstance(vehicle: Vehicle?): ParametersFragment = ParametersFragment().also { it.bindVehicle(vehicle) }
    }
}
