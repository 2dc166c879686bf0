/*
 * Wraps one custom performance notification as a list row of view type 1, handing its data to a
 * CpnAdapter.CpnViewHolder on bind; binding any other holder does nothing.
 */
package com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.cpn.adapter

import androidx.recyclerview.widget.RecyclerView
import com.evvolio.evo.data.models.customPerformanceNotifications.CustomPerformanceNotification
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.cpn.CpnAdapter

class CpnItem(private val data: CustomPerformanceNotification, override val position: Int) : ListItem {

    override fun type() = 1

    override fun bind(viewHolder: RecyclerView.ViewHolder) {
        when (viewHolder) {
            is CpnAdapter.CpnViewHolder -> viewHolder.bind(data)
        }
    }
}
