package com.evvolio.evo.ui.dashboard.fleet.vehicleList.items

import androidx.recyclerview.widget.RecyclerView
import com.evvolio.evo.ui.dashboard.fleet.vehicleList.VehicleListAdapter

/**
 * Section header row with view type 0. Given any holder other than SectionHeaderViewHolder, bind
 * does nothing and returns Unit.
 */
class StringItem(
        private val data: String, override val position: Int
) : VehicleListItem {

    /**
     * Determine which View Holder the item should use.
     */
    override fun type() = 0

    /**
     * Bind data to specific SectionHeaderViewHolder
     */
    override fun bind(holder: RecyclerView.ViewHolder) = (holder as? VehicleListAdapter.SectionHeaderViewHolder)?.setHeaderText(data) ?: Unit

}
