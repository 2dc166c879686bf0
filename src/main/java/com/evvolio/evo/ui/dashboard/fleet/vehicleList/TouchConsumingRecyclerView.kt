/*
 * A RecyclerView that takes focus away from an optional attached SearchView whenever the list is
 * touched, which can close its keyboard, while scrolling works as usual.
 */
package com.evvolio.evo.ui.dashboard.fleet.vehicleList

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView

class TouchConsumingRecyclerView : RecyclerView {
    var searchView: SearchView? = null
    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(
        context,
        attributeSet,
        defStyle
    )

    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {

        // drop the search field's focus as soon as the list is touched
        searchView?.apply {
            clearFocus()
        }

        // The result still comes from RecyclerView, so clearing focus never changes whether the
        // gesture is intercepted.
        return super.onInterceptTouchEvent(e)
    }
}
