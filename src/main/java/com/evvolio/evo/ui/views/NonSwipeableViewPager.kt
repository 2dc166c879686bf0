/*
 * A ViewPager whose swiping can be switched on and off: while pagingAllowed is false both touch
 * hooks return false and gestures pass to the children, otherwise ViewPager handles them normally.
 */
package com.evvolio.evo.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class NonSwipeableViewPager(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {
    /**
     * Starts false, so swiping stays off until setPagingEnabled(true) is called.
     */
    private var pagingAllowed = false

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return if (this.pagingAllowed) super.onInterceptTouchEvent(event) else false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (this.pagingAllowed) super.onTouchEvent(event) else false
    }

    fun setPagingEnabled(pagingEnabled: Boolean) {
        this.pagingAllowed = pagingEnabled
    }
}
