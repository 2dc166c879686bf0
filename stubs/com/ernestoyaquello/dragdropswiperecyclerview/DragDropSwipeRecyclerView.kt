// Stand-in for the DragDropSwipeRecyclerView library's list view: a RecyclerView whose ItemTouchHelper drags items (no swiping).
package com.ernestoyaquello.dragdropswiperecyclerview

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.ernestoyaquello.dragdropswiperecyclerview.listener.OnItemDragListener

class DragDropSwipeRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    /** Row layout from app:item_layout; the adapter inflates it for each row. */
    val itemLayoutId: Int = attrs?.let { a ->
        (0 until a.attributeCount).firstOrNull { a.getAttributeName(it) == "item_layout" }?.let { a.getAttributeResourceValue(it, 0) }
    } ?: 0

    var orientation: ListOrientation? = null
    var dragListener: OnItemDragListener<*>? = null

    internal val itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {
        private var dragStart = NO_POSITION

        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: ViewHolder) =
            makeMovementFlags(orientation?.dragFlags ?: 0, 0)

        override fun isLongPressDragEnabled() = false

        override fun onMove(recyclerView: RecyclerView, viewHolder: ViewHolder, target: ViewHolder): Boolean {
            val from = viewHolder.adapterPosition
            val to = target.adapterPosition
            if (dragStart == NO_POSITION) dragStart = from
            (adapter as? DragDropSwipeAdapter<*, *>)?.moveItem(from, to, dragListener)
            return true
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            val end = viewHolder.adapterPosition
            if (dragStart != NO_POSITION && end != NO_POSITION) {
                (adapter as? DragDropSwipeAdapter<*, *>)?.dropItem(dragStart, end, dragListener)
            }
            dragStart = NO_POSITION
        }

        // Swipe flags are 0 and this does nothing, whereas the library swipes items away and
        // reports them to a swipe listener.
        override fun onSwiped(viewHolder: ViewHolder, direction: Int) = Unit
    })

    init {
        itemTouchHelper.attachToRecyclerView(this)
    }

    enum class ListOrientation(internal val dragFlags: Int) {
        VERTICAL_LIST_WITH_VERTICAL_DRAGGING(ItemTouchHelper.UP or ItemTouchHelper.DOWN);

        private val swipeFlags = mutableSetOf(DirectionFlag.LEFT, DirectionFlag.RIGHT)

        /**
         * This only edits a set that nothing reads; in the library it turns off swiping in that
         * direction.
         */
        fun removeSwipeDirectionFlag(flag: DirectionFlag) {
            swipeFlags.remove(flag)
        }

        enum class DirectionFlag { LEFT, RIGHT }
    }
}
