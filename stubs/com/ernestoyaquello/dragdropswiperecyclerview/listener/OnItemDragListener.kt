// Stand-in for the DragDropSwipeRecyclerView library's drag listener interface.
package com.ernestoyaquello.dragdropswiperecyclerview.listener

interface OnItemDragListener<T> {
    /** Called for each one-step move while the item is dragged. */
    fun onItemDragged(previousPosition: Int, newPosition: Int, item: T)

    fun onItemDropped(initialPosition: Int, finalPosition: Int, item: T)
}
