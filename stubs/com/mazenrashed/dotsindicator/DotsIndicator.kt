// Stand-in for the DotsIndicator library's DotsIndicator: a LinearLayout of round dots, one of them marked as selected.
package com.mazenrashed.dotsindicator

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

class DotsIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    var selection = 0
        private set

    init {
        orientation = HORIZONTAL
    }

    fun initDots(dotsCount: Int) {
        removeAllViews()
        // Dots are fixed 8 dp grey circles; the library sizes and colours them from XML
        // attributes, which this stub ignores.
        val size = (8 * resources.displayMetrics.density).toInt()
        repeat(dotsCount) {
            addView(View(context).apply {
                background = GradientDrawable().apply { shape = GradientDrawable.OVAL }
                layoutParams = LayoutParams(size, size).apply { marginEnd = size / 2 }
            })
        }
        setDotSelection(selection)
    }

    fun setDotSelection(position: Int) {
        selection = position
        for (i in 0 until childCount) {
            (getChildAt(i).background as GradientDrawable).setColor(if (i == position) Color.DKGRAY else Color.LTGRAY)
        }
    }
}
