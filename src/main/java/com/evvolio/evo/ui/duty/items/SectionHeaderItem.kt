/*
 * A header row for the summary list. When bound to SummaryAdapter's header holder, it passes its
 * title resource and section type along unchanged.
 */
package com.evvolio.evo.ui.duty.items

import androidx.recyclerview.widget.RecyclerView
import com.evvolio.evo.ui.summary.SummaryAdapter

class SectionHeaderItem(val titleRes: Int, private val sectionType: Int) : ListItem {
    /**
     * Type 2; bind does nothing unless given a CardHeaderHolder.
     */
    override fun type(): Int = 2
    override fun bind(vh: RecyclerView.ViewHolder) {
        (vh as? SummaryAdapter.CardHeaderHolder)?.bindHeader(titleRes,sectionType)
    }
}
