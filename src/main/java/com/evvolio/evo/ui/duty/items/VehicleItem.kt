package com.evvolio.evo.ui.duty.items

import androidx.recyclerview.widget.RecyclerView
import com.evvolio.evo.data.models.vehicles.Vehicle
import com.evvolio.evo.ui.summary.SummaryAdapter

class VehicleItem(private val vehicle: Vehicle, val sectionType: Int) : ListItem{
    /**
     * Type 3; the section type goes to the CardItemHolder along with the vehicle.
     */
    override fun type(): Int = 3
    override fun bind(vh: RecyclerView.ViewHolder) {
        (vh as? SummaryAdapter.CardItemHolder)?.bindVehicle(vehicle,sectionType)
    }
}
