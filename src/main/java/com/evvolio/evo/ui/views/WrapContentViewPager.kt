/*
 * Makes a ViewPager as tall as its tallest child instead of filling the parent. Each child is
 * measured with an unbounded height, and the largest result becomes an exact height passed to the
 * normal pager measurement.
 */
package com.evvolio.evo.ui.views

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

class WrapContentViewPager(context: Context, attributeSet: AttributeSet) : ViewPager(context, attributeSet) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val childCount = childCount
        var maxHeight = 0
        var i = 0
        while (i < childCount) {
            val child = getChildAt(i)
            // UNSPECIFIED lets each child report its natural height, while the width spec is
            // passed through unchanged.
            child.measure(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            )
            val childMeasuredHeight = child.measuredHeight
            if (childMeasuredHeight > maxHeight) {
                maxHeight = childMeasuredHeight
            }
            i++
        }
        var newHeightMeasureSpec = heightMeasureSpec
        // With no children, or only zero-height ones, the incoming height spec is kept. For
        // example, children of 120 and 300 px give an exact 300.
        if (maxHeight != 0) {
            newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
                maxHeight,
                MeasureSpec.EXACTLY
            )
        }
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec)
    }
}
