package com.evvolio.evo.ui.dashboard.fleet.vehicleList.items

import androidx.recyclerview.widget.RecyclerView

/**
 * Base interface for all items that will appear in VehicleListAdapter's
 * recycler view.
 */
interface VehicleListItem {

    /**
     * Determine which View Holder the item should use.
     */
    fun type(): Int

    /**
     * Bind data to specific RecyclerView.ViewHolder
     */
    fun bind(holder: RecyclerView.ViewHolder)

    /**
     * Provides the position of the item in the array.
     */
    val position: Int

    /**
     * Empty named companion; it gives extension functions a receiver, so they can be called as
     * VehicleListItem.name().
     */
    companion object Sentinel
}
