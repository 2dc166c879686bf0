package com.evvolio.evo.ui.duty.items

import androidx.recyclerview.widget.RecyclerView
import com.evvolio.evo.ui.summary.SummaryAdapter

class RangeItem(val start: Int, private val end: Int) : ListItem {
    /**
     * Type 2; bind does nothing unless given a CardHeaderHolder.
     */
    override fun type(): Int = 2
    override fun bind(vh: RecyclerView.ViewHolder) {
        (vh as? SummaryAdapter.CardHeaderHolder)?.bindHeader(start,end)
    }
}
