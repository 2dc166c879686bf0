/*
 * Row contract for the notification list: a view-type number, a bind step and a position.
 */
package com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.cpn.adapter

import androidx.recyclerview.widget.RecyclerView

interface ListItem {
    fun type(): Int
    fun bind(viewHolder: RecyclerView.ViewHolder)
    val position: Int

    companion object
}
