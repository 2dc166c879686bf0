/*
 * A type-1 item that passes its vehicle list to a SummaryAdapter header holder to update its
 * counts. Other holder types are ignored.
 */
package com.evvolio.evo.ui.duty.items

import androidx.recyclerview.widget.RecyclerView
import com.evvolio.evo.data.models.vehicles.Vehicle
import com.evvolio.evo.ui.summary.SummaryAdapter

class VehicleListItem(private val vehicles: List<Vehicle>) : ListItem {
    override fun type(): Int = 1
    override fun bind(vh: RecyclerView.ViewHolder) {
        (vh as? SummaryAdapter.HeaderHolder)?.updateCounts(vehicles)
    }
}
