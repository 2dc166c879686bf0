/*
 * Binds each drag-and-drop row to a title from the adapter's data set and to the widget at the
 * same position in widgetsOrderList. The row's switch reads and writes that widget's enabled flag.
 * Toggling a switch updates the widget and passes it to onCheckedChange. A drag starts only from a
 * row's drag icon.
 */
package com.evvolio.evo.ui.dashboard

import android.view.View
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import com.evvolio.evo.ui.summary.model.SummaryWidget as WidgetOrder
import com.cnhind.afsconnectmobile.R
import com.ernestoyaquello.dragdropswiperecyclerview.DragDropSwipeAdapter

class WidgetOrderAdapter(private val widgetsOrderList: List<WidgetOrder>, dataSet: List<String>
                         ): DragDropSwipeAdapter<String, WidgetOrderAdapter.WidgetOrderViewHolder>(dataSet)  {

    /**
     * While this is null, toggles still update the widget but notify no one.
     */
    var onCheckedChange: ((widgetOrder: WidgetOrder) -> Unit)? = null

    override fun onBindViewHolder(item: String, viewHolder: WidgetOrderAdapter.WidgetOrderViewHolder, position: Int) {
            // Indexes widgetsOrderList by row position, so that list must be at least as long as
            // the data set.
            val widget = widgetsOrderList[position]
            viewHolder.titleView.text = item
            // The listener of a recycled row's previous widget is dropped before the switch is set.
            viewHolder.enableSwitch.setOnCheckedChangeListener(null)
            // A widget whose enabled flag is null shows as switched on.
            viewHolder.enableSwitch.isChecked = widget.enabled ?: true
        viewHolder.enableSwitch.setOnCheckedChangeListener { _, isChecked ->
            widget.enabled = isChecked
            onCheckedChange?.invoke(widget)
        }
    }

    override fun getViewToTouchToStartDraggingItem(item: String, viewHolder: WidgetOrderViewHolder, position: Int): View {
        return viewHolder.dragIconView
    }

    override fun getViewHolder(itemLayout: View): WidgetOrderViewHolder {
        return WidgetOrderViewHolder(itemLayout)
    }


    class WidgetOrderViewHolder(itemView: View): ViewHolder(itemView) {
        val titleView = itemView.findViewById<TextView>(R.id.row_edit_popup_title)
        val dragIconView = itemView.findViewById<ImageView>(R.id.row_edit_popup_drag_icon)
        val enableSwitch = itemView.findViewById<Switch>(R.id.row_edit_popup_enable)
    }
}
