/*
 * Builds the engine tab as category sections, each followed by label/value rows taken from the
 * vehicle's parameters through the base class's formatter. StatusFragment stores the vehicle and
 * calls bindParameters once injection has happened. The three view getters search the current view
 * on each access and give null when there is no view, so every addView is skipped then.
 */
package com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.injection

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.evvolio.evo.ViewIds
import com.evvolio.evo.data.models.vehicles.Vehicle
import com.evvolio.evo.data.models.vehicles.jsonParams.VehicleParams
import com.cnhind.afsconnectmobile.R

class EngineFragment : StatusFragment() {

    override val parameterRows: LinearLayout?
        get() = view?.findViewById(ViewIds.parameter_rows)

    override val parametersLoadingSpinner: ProgressBar?
        get() = view?.findViewById(ViewIds.parameters_loading_spinner)

    override val errorView: View?
        get() = view?.findViewById(ViewIds.vehicle_details_error)

    override fun bindParameters(vehicleParams: VehicleParams) {
        val formatter = vehicleFormatter
        // Categories keep the formatter's order, and each section header is appended before its
        // rows, so the rows sit directly under it.
        formatter.getSortedVehicleParameterCategories(vehicle?.parameters).forEach {
            addSection(0, formatter.getCategoryLabel(it))

            formatter.getVehicleParametersByCategory(vehicle?.parameters, it).forEach { param ->
                param.code?.let { code ->
                    val value = formatter.getVehicleValue(vehicle, code)
                    val label = formatter.getParameterLabel(code)
                    // A parameter is shown only when it has a code, a label other than the
                    // formatter's default text, and a value other than it. Unlike addPropertyRow,
                    // the code is never used as a fallback label.
                    if (label != null &&
                        label != formatter.getDefaultText() &&
                        value != formatter.getDefaultText()) {
                        addRow(label, value)
                    }
                }
            }
        }
    }

    /**
     * Appends a header to the end of parameterRows and tags it with its label. The only caller
     * passes 0, which is View.VISIBLE, so the separator shows.
     */
    private fun addSection(separatorVisibility: Int, sectionLabel: String) {
        val viewSection = layoutInflater.inflate(R.layout.view_vehicle_details_tab_section, null)
        viewSection.tag = sectionLabel
        val viewSeparator: View = viewSection.findViewById(ViewIds.view_vehicle_details_tab_section_separator)
        viewSeparator.visibility = separatorVisibility
        val viewTitle: TextView = viewSection.findViewById(ViewIds.view_vehicle_details_tab_section_title)
        viewTitle.text = sectionLabel
        parameterRows?.addView(viewSection, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ))
    }

    /**
     * Appends rather than inserting at index 0 as the base overload does. Inserting at the top
     * would put the rows in reverse order and above their section headers.
     */
    @SuppressLint("InflateParams")
    override fun addRow(key: String, value: String) {
        val row = layoutInflater.inflate(R.layout.view_vehicle_details_tab_row, null)
        row.findViewById<TextView>(ViewIds.key).text = key
        row.findViewById<TextView>(ViewIds.value).text = value
        parameterRows?.addView(row, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        fun newInstance(vehicle: Vehicle?): EngineFragment {
            val fragment = EngineFragment()
            fragment.bindVehicle(vehicle)
            return fragment
        }
    }
}
