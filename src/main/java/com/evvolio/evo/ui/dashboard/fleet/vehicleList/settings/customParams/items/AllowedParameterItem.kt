/*
 * Wraps one AllowedParameter as a list item that reports the allowed item type and hands the
 * parameter to a ParamViewHolder when the adapter binds it.
 */
package com.evvolio.evo.ui.dashboard.fleet.vehicleList.settings.customParams.items

import com.evvolio.evo.data.models.vehicles.VehicleTypeCustomParams.AllowedParameter
import com.evvolio.evo.ui.dashboard.fleet.vehicleList.settings.customParams.CustomParamsAdapter

class AllowedParameterItem(private val allowedParameter: AllowedParameter) : ParamItem<CustomParamsAdapter.ParamViewHolder> {

    override fun type(): Int {
        return ParamItem.TYPES.allowedType()
    }

    override fun bind(holder: CustomParamsAdapter.ParamViewHolder) {
        holder
                .bind(allowedParameter)
    }

}
