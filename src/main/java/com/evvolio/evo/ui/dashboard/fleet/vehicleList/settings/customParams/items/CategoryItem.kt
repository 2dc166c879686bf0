/*
 * Wraps a category name as a header list item that reports the category type and passes the name
 * to a HeaderViewHolder on bind.
 */
package com.evvolio.evo.ui.dashboard.fleet.vehicleList.settings.customParams.items

import com.evvolio.evo.ui.dashboard.fleet.vehicleList.settings.customParams.CustomParamsAdapter

class CategoryItem(private val category: String) : ParamItem<CustomParamsAdapter.HeaderViewHolder> {

    override fun type(): Int {
        return ParamItem.TYPES.categoryType()
    }

    override fun bind(holder: CustomParamsAdapter.HeaderViewHolder) {
        holder
                .bind(category)
    }
}
