// Stand-in for the DragDropSwipeRecyclerView library's adapter: inflates the list's item layout and starts a drag from the row's handle.
package com.ernestoyaquello.dragdropswiperecyclerview

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ernestoyaquello.dragdropswiperecyclerview.listener.OnItemDragListener

abstract class DragDropSwipeAdapter<T, U : DragDropSwipeAdapter.ViewHolder>(dataSet: List<T> = emptyList()) :
    RecyclerView.Adapter<U>() {

    /** The adapter's own copy, reordered as items are dragged. */
    val dataSet: MutableList<T> = dataSet.toMutableList()
    private var recyclerView: DragDropSwipeRecyclerView? = null

    abstract fun getViewHolder(itemLayout: View): U
    abstract fun onBindViewHolder(item: T, viewHolder: U, position: Int)
    abstract fun getViewToTouchToStartDraggingItem(item: T, viewHolder: U, position: Int): View?

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView as? DragDropSwipeRecyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    override fun getItemCount() = dataSet.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): U =
        getViewHolder(LayoutInflater.from(parent.context).inflate(recyclerView!!.itemLayoutId, parent, false))

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: U, position: Int) {
        val item = dataSet[position]
        onBindViewHolder(item, holder, position)
        getViewToTouchToStartDraggingItem(item, holder, position)?.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) recyclerView?.itemTouchHelper?.startDrag(holder)
            false
        }
    }

    @Suppress("UNCHECKED_CAST")
    internal fun moveItem(from: Int, to: Int, listener: OnItemDragListener<*>?) {
        val item = dataSet.removeAt(from)
        dataSet.add(to, item)
        notifyItemMoved(from, to)
        (listener as OnItemDragListener<T>?)?.onItemDragged(from, to, item)
    }

    @Suppress("UNCHECKED_CAST")
    internal fun dropItem(initial: Int, final: Int, listener: OnItemDragListener<*>?) {
        (listener as OnItemDragListener<T>?)?.onItemDropped(initial, final, dataSet[final])
    }

    /**
     * The library's ViewHolder has flags that let a row refuse dragging, swiping or drops; this
     * one adds nothing to RecyclerView.ViewHolder.
     */
    open class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
