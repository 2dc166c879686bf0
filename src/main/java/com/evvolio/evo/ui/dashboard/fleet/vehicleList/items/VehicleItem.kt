package com.evvolio.evo.ui.dashboard.fleet.vehicleList.items

import androidx.recyclerview.widget.RecyclerView
import com.evvolio.evo.data.models.vehicles.Vehicle
import com.evvolio.evo.ui.dashboard.fleet.vehicleList.VehicleListAdapter

/**
 * Vehicle card row with view type 1. Given any holder other than VehicleCardViewHolder, bind
 * silently does nothing and returns Unit.
 */
class VehicleItem(
        private val data: Vehicle, override val position: Int
) : VehicleListItem {

    /**
     * Determine which View Holder the item should use.
     */
    override fun type() = 1

    /**
     * Bind data to specific VehicleCardViewHolder
     */
    override fun bind(holder: RecyclerView.ViewHolder) = (holder as? VehicleListAdapter.VehicleCardViewHolder)?.bindVehicle(data) ?: Unit

}
