/*
 * A type-4 item that tells a SummaryAdapter footer holder to bind itself. Other holder types are
 * ignored.
 */
package com.evvolio.evo.ui.duty.items

import androidx.recyclerview.widget.RecyclerView
import com.evvolio.evo.ui.summary.SummaryAdapter

class FooterItem : ListItem {
    override fun type(): Int = 4
    override fun bind(vh: RecyclerView.ViewHolder) {
        (vh as? SummaryAdapter.CardFooterHolder)?.bindFooter()
    }

}
