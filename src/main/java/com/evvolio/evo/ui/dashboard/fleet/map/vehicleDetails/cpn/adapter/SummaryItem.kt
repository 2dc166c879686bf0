/*
 * Summary row of view type 0 that passes its title and date strings to a
 * CpnAdapter.CpnSummaryViewHolder; binding any other holder does nothing, so type numbers must
 * match holders.
 */
package com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.cpn.adapter

import androidx.recyclerview.widget.RecyclerView
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.cpn.CpnAdapter

class SummaryItem(private val title: String, private val date: String, override val position: Int) : ListItem {

    override fun type() = 0

    override fun bind(viewHolder: RecyclerView.ViewHolder) {
        when (viewHolder) {
            is CpnAdapter.CpnSummaryViewHolder -> viewHolder.bind(title, date)
        }
    }
}
