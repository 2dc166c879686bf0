package com.evvolio.evo.ui.duty.items

import androidx.recyclerview.widget.RecyclerView
import com.evvolio.evo.ui.summary.SummaryAdapter

class ShowMoreItem(private val sectionType: Int, private val position: Int) : ListItem{
    /**
     * Type 6; sectionType and position go unchanged to the ShowMoreHolder.
     */
    override fun type(): Int = 6
    override fun bind(vh: RecyclerView.ViewHolder) {
        (vh as? SummaryAdapter.ShowMoreHolder)?.bindShowMore(sectionType,position)
    }
}
