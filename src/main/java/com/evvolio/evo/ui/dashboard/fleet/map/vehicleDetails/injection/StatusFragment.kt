/*
 * Base class for vehicle details tabs that turns a vehicle into rows of label/value views. The
 * calls run in a fixed order: onCreateView injects the configuration and formatter, then
 * onViewCreated calls bindVehicle. bindVehicle picks the VehicleParams entry for the vehicle's
 * type and passes it to the subclass's bindParameters. Subclasses supply the container, spinner
 * and error views; showState switches which one is visible, and the addRow overloads fill the
 * container.
 */
package com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.injection

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import com.evvolio.evo.App
import com.evvolio.evo.ViewIds
import com.evvolio.evo.data.models.vehicles.Vehicle
import com.evvolio.evo.data.models.vehicles.jsonParams.VehicleParams
import com.evvolio.evo.ui.BaseFragment
import com.evvolio.evo.util.ui.ViewState
import com.evvolio.evo.util.ui.VehicleCardFormatter
import com.evvolio.evo.util.ui.VehicleConfigProvider
import com.cnhind.afsconnectmobile.R
import javax.inject.Inject

abstract class StatusFragment : BaseFragment() {

    @Inject
    lateinit var vehicleTabConfiguration: VehicleConfigProvider

    @Inject
    lateinit var vehicleHelper: VehicleCardFormatter

    private var currentVehicle: Vehicle? = null

    val vehicle: Vehicle?
        get() = currentVehicle

    /**
     * Reading this before onCreateView's injection throws, because vehicleHelper is lateinit.
     */
    val vehicleFormatter: VehicleCardFormatter
        get() = vehicleHelper

    abstract val parameterRows: ViewGroup?

    abstract val parametersLoadingSpinner: View?

    abstract val errorView: View?

    abstract fun bindParameters(vehicleParams: VehicleParams)

    @SuppressLint("InflateParams")
    open fun addRow(key: String, value: String) {
        addRow(key, value, null)
    }

    fun bindVehicle(vehicle: Vehicle?) {
        currentVehicle = vehicle
        // Before injection (newInstance) the vehicle is only kept; onViewCreated binds it.
        if (!this::vehicleTabConfiguration.isInitialized) return
        vehicle?.let {
            // Falls back to the "UNKNOWN" configuration when no entry matches the vehicle type
            var vehicleParams = vehicleTabConfiguration.getVehicleConfiguration()?.vehicleParams?.find { vehicleParams ->
                val vehicleType = vehicle.type?.code ?: "UNKNOWN"
                vehicleParams.vehicleType == vehicleType
            }
            if (vehicleParams == null) {
                vehicleParams = vehicleTabConfiguration.getVehicleConfiguration()?.vehicleParams?.find { vehicleParams ->
                    vehicleParams.vehicleType == "UNKNOWN"
                }
            }
            // Throws NullPointerException when the configuration is null or holds neither a
            // matching entry nor an UNKNOWN one.
            bindParameters(vehicleParams!!)
        }
    }

    /**
     * Adds a row for one property and returns whether it did. The row is skipped when the label is
     * null or the value equals the default text. When the label itself equals the default text,
     * the property code is shown in its place.
     */
    protected fun addPropertyRow(prop: String): Boolean {
        val value = vehicleFormatter.getVehicleValue(vehicle, prop)
        val label = vehicleFormatter.getParameterLabel(prop)
        if (label != null &&
            value != vehicleFormatter.getDefaultText()) {
            addRow(
                    if (label != vehicleFormatter.getDefaultText()) label else prop,
                    value
            )
            return true
        }
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // This must run before onViewCreated, because the bindVehicle call made there returns
        // early while vehicleTabConfiguration is uninitialized. It throws if appComponent is null.
        App.appComponent!!.inject(this)
        return inflateAndBind(inflater, container, R.layout.fragment_vehicle_tab_details)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        vehicle?.let { bindVehicle(it) }
    }

    fun clearParameterRows() {
        parameterRows?.removeAllViews()
    }

    fun addRow(key: String, value: String, onClick: (() -> Unit)?) = addRow(key, value, 0, 0, onClick)

    /**
     * Passing zero for color or iconRes means no override: the value keeps the layout's text color
     * and the icon view keeps its layout visibility.
     */
    fun addRow(key: String, value: String, @ColorInt color: Int, @DrawableRes iconRes: Int, onClick: (() -> Unit)?) {
        val row = layoutInflater.inflate(R.layout.view_vehicle_details_tab_row, null)
        row.findViewById<TextView>(ViewIds.key).text = key
        row.findViewById<TextView>(ViewIds.value).text = value
        if (onClick != null) {
            row.setOnClickListener { onClick() }
        }
        if (color != 0) {
            row.findViewById<TextView>(ViewIds.value).setTextColor(color)
        }
        if (iconRes != 0) {
            row.findViewById<ImageView>(ViewIds.row_vehicle_detail_img).visibility = View.VISIBLE
            row.findViewById<ImageView>(ViewIds.row_vehicle_detail_img).setImageResource(iconRes)
        }
        // Inserts at index 0, so each new row goes above the earlier ones: adding A and then B
        // shows B first.
        parameterRows?.addView(row, 0, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ))
    }

    fun showState(viewState: ViewState) {
        // All three views are hidden first, so afterwards exactly one is visible, or none for any
        // other ViewState value.
        parametersLoadingSpinner?.visibility = View.GONE
        errorView?.visibility = View.GONE
        parameterRows?.visibility = View.GONE
        when(viewState) {
            ViewState.LOADING -> {
                parametersLoadingSpinner?.visibility = View.VISIBLE
            }
            ViewState.ERROR -> {
                errorView?.visibility = View.VISIBLE
            }
            ViewState.DATA -> {
                parameterRows?.visibility = View.VISIBLE
            }
            else -> {}
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
