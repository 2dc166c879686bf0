package com.evvolio.evo.ui.dashboard.fleet.vehicleList.settings.customParams.items

import androidx.recyclerview.widget.RecyclerView

/**
 * Common interface used to render a Recycler of heterogeneous items
 *
 * The renderer must implement [bind] in terms of negotiated type [T]
 *
 * The `type()` method is used in order to select the right view associated to the given item type.
 *
 */
interface ParamItem<T : RecyclerView.ViewHolder> {

    /**
     * Binds this item's data to the given [holder].
     *
     */
    fun bind(holder: T)

    /**
     * An integer that uniquely identifies the type of this item.
     *
     * Use [ParamItem.ItemTypes] to assign the appropriate type.
     *
     */
    fun type(): Int

    /**
     * A list of types available to the renderer.
     *
     */
    object ItemTypes {

        /**
         * These are view-type ids that type() uses to pick the view. Category is 0 and allowed is
         * 1, and the two must stay distinct.
         */
        private var CATEGORY_TYPE: Int = 0
        private var ALLOWED_TYPE: Int = 1

        fun categoryType(): Int = CATEGORY_TYPE

        fun allowedType(): Int = ALLOWED_TYPE
    }

    companion object {
        /**
         * This exposes ItemTypes as ParamItem.TYPES for implementers.
         */
        val TYPES = ItemTypes
    }
}
