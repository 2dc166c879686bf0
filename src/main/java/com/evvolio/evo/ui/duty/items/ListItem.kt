package com.evvolio.evo.ui.duty.items

import androidx.recyclerview.widget.RecyclerView

/**
 * Each implementation returns its own type(): 1 vehicle list, 2 section header, 3 vehicle, 4 footer, 6
 * show-more.
 */
interface ListItem {
    /**
     * List item type.
     */
    fun type(): Int

    /**
     * Bind data to list item view holder.
     * @param vh List item view holder.
     */
    fun bind(vh: RecyclerView.ViewHolder)

    /**
     * The empty companion lets extension members be declared on ListItem.Companion.
     */
    companion object
}
