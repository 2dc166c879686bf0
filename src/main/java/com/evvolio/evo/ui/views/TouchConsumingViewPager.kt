/*
 * A ViewPager that, on every intercept check, asks its ancestors not to intercept the current
 * gesture, so an enclosing scrolling container cannot take over its swipes.
 */
package com.evvolio.evo.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class TouchConsumingViewPager : ViewPager {
    constructor(context: Context) : super(context)
    constructor(context: Context,attrs: AttributeSet?) : super(context,attrs)

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        parent.requestDisallowInterceptTouchEvent(true)
        return super.onInterceptTouchEvent(event)
    }
}
