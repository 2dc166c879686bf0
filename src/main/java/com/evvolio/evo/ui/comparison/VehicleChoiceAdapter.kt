package com.evvolio.evo.ui.comparison

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evvolio.evo.util.ui.PopupHelper
import com.cnhind.afsconnectmobile.R

/**
 * RecyclerView adapter that serves up rows with vehicle names and enable
 * checkboxes. Clicking anywhere on the row toggles the state of the checkbox.
 * Uses {@link ComparisonVehicleChoiceFragment.VehicleListItem} instances for row data
 * and {@link VehicleSelectionListener} for communicating state changes,
 * all to track the state of vehicle selection.
 */
class VehicleChoiceAdapter(private var recyclerView: RecyclerView,
                           vehicleList: List<ComparisonVehicleChoiceFragment.VehicleListItem>,
                           private val comparisonVehicleChoiceFragmentInterface: VehicleSelectionListener)
    : RecyclerView.Adapter<VehicleChoiceAdapter.VehicleChoiceViewHolder>() {

    /**
     * Replacing this list does not refresh the rows; the caller must notify the adapter.
     */
    var vehicleList: List<ComparisonVehicleChoiceFragment.VehicleListItem> = vehicleList

    /**
     * One listener shared by all rows; the position comes from the tag set in bind.
     */
    private val itemClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            val position = view.tag as Int
            toggleVehicle(position)
        }
    }

    /**
     * Toggle the checked state at the given position
     */
    fun toggleVehicle(position: Int) {

        // Counted afresh on each tap from the isChecked flags, so it stays correct after the list
        // is replaced.
        val selectedVehicleSize = vehicleList.filter { it.checked }.size

        //uncheck is always allowed
        if (vehicleList[position].checked || selectedVehicleSize != ComparisonVehicleChoiceFragment.MAX_VEHICLES) {
            // The flag is flipped before the listener is told, so the list already holds the new
            // state when onVehicleSelected or onVehicleDeselected runs.
            vehicleList[position].checked = !vehicleList[position].checked

            if (vehicleList[position].checked) {
                comparisonVehicleChoiceFragmentInterface.onVehicleSelected(vehicleList[position].vehicle)
            } else {
                comparisonVehicleChoiceFragmentInterface.onVehicleDeselected(vehicleList[position].vehicle)
            }
        } else { // the vehicle is not checked and total select vehicle have reach the limit, popup
            // No title and an empty confirm action; the message carries the limit. Nothing
            // changed, so the rows are not refreshed.
            PopupHelper.showConfirmDialog(recyclerView.context, "", recyclerView.context.getString(R.string.search_vehicle_comparison_limit, ComparisonVehicleChoiceFragment.MAX_VEHICLES)) {
            }
            return
        }

        // Post a call to update the UI
        recyclerView.post(object : Runnable {
            override fun run() {
                notifyDataSetChanged()
            }
        })
    }


    // Total number of rows
    override fun getItemCount(): Int {
        return  vehicleList.count()
    }

    @SuppressLint("ResourceType")
    override fun onBindViewHolder(holder: VehicleChoiceViewHolder, position: Int) {
        holder.bind(vehicleList[position], itemClickListener, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VehicleChoiceViewHolder {
        val view =  LayoutInflater.from(parent.context).inflate(R.layout.row_comparison_vehicle_choice, parent, false)
        return VehicleChoiceViewHolder(view)
    }

    // ViewHolder for the view of a vehicle selection row
    class VehicleChoiceViewHolder(private val root: View) : RecyclerView.ViewHolder(root) {

        private var titleView: TextView = root.findViewById(R.id.row_comparison_vehicle_title)
        private var enableCheckBox: CheckBox = root.findViewById(R.id.row_comparison_vehicle_enable)
        private var containerView: View = root.findViewById(R.id.row_comparison_vehicle_container)

        fun bind(vehicle: ComparisonVehicleChoiceFragment.VehicleListItem, listener: View.OnClickListener, position: Int) {
            titleView.text = vehicle.vehicle.vehicleName
            enableCheckBox.isChecked = vehicle.checked
            // Rebound on every refresh, so the tag matches the row's current position.
            containerView.tag = position
            containerView.setOnClickListener(listener)
        }
    }

}
