package com.evvolio.evo.ui.duty.items

import androidx.recyclerview.widget.RecyclerView
import com.evvolio.evo.ui.summary.SummaryAdapter

class PairItem(private val first: Int, private val second: Int) : ListItem{
    /**
     * Type 6; first and second go unchanged to the ShowMoreHolder.
     */
    override fun type(): Int = 6
    override fun bind(vh: RecyclerView.ViewHolder) {
        (vh as? SummaryAdapter.ShowMoreHolder)?.bindShowMore(first,second)
    }
}
