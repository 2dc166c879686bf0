/*
 * Shows a tooltip box with a message, a button, a row of page dots and one pointing arrow, all
 * configured from XML attributes. The layout is inflated by the view property before the
 * constructor body runs; the body then binds the child views, reads the attributes and picks the
 * arrow through setTooltipGravity. Callers can change text, dots or arrow afterwards through the
 * public child views and setTooltipGravity.
 */
package com.evvolio.evo.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.evvolio.evo.AppStyleables
import com.cnhind.afsconnectmobile.R
import com.mazenrashed.dotsindicator.DotsIndicator

class TooltipView : LinearLayout {
    /**
     * Runs after the superclass constructor and before the constructor body, so the child views
     * exist when they are looked up below.
     */
    val view  = LayoutInflater.from(context).inflate(R.layout.view_tooltip, this, true)
    lateinit var tooltipMsg: TextView
    lateinit var nextBtn: Button
    lateinit var dotIndicator: DotsIndicator
    lateinit var arrowTopLeft: ImageView
    lateinit var arrowCenter: ImageView
    lateinit var arrowTopRight: ImageView
    lateinit var arrowBottomLeft: ImageView
    lateinit var arrowBottomRight: ImageView

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {

        tooltipMsg = view.findViewById(R.id.tooltip_msg)
        nextBtn = view.findViewById(R.id.tooltip_next_btn)
        dotIndicator = view.findViewById(R.id.tooltip_dots_indicator)
        arrowTopLeft = view.findViewById(R.id.tooltip_arrow_top_left)
        arrowCenter = view.findViewById(R.id.tooltip_arrow_top_center)
        arrowTopRight = view.findViewById(R.id.tooltip_arrow_top_right)
        arrowBottomLeft = view.findViewById(R.id.tooltip_arrow_bottom_left)
        arrowBottomRight = view.findViewById(R.id.tooltip_arrow_bottom_right)

        // attrs may be null when the view is built in code; every value then falls back to its
        // default, giving zero dots, the first dot selected and the top-left arrow.
        val typedArray = context.obtainStyledAttributes(attrs, AppStyleables.ToolTipView)

        tooltipMsg.text = typedArray.getText(R.styleable.ToolTipView_tipText)
        nextBtn.text = typedArray.getText(R.styleable.ToolTipView_tipButtonText)
        val dotIndicatorCount = typedArray.getInt(R.styleable.ToolTipView_tipDotCount, 0)
        dotIndicator.initDots(dotIndicatorCount)
        val dotOfIndex = typedArray.getInt(R.styleable.ToolTipView_tipSelectedDot, 0)
        dotIndicator.setDotSelection(dotOfIndex)
        val currentArrow = typedArray.getInt(R.styleable.ToolTipView_tipGravity, 0)
        setTooltipGravity(currentArrow)


        // Recycled only after every attribute has been read; the array must not be touched
        // afterwards.
        typedArray.recycle()
    }
    fun setTooltipGravity(toolTipGravity: Int){
        // All arrows are hidden first, so at most one is visible afterwards.
        arrowTopLeft.visibility = GONE
        arrowCenter.visibility = GONE
        arrowTopRight.visibility = GONE
        arrowBottomLeft.visibility = GONE
        arrowBottomRight.visibility = GONE

        // 0 is top-left, 1 top-right, 2 top-center, 4 bottom-left and 5 bottom-right; 3 or any
        // other value leaves every arrow hidden.
        when (toolTipGravity) {
            0 -> arrowTopLeft.visibility = VISIBLE
            1 -> arrowTopRight.visibility = VISIBLE
            2 -> arrowCenter.visibility = VISIBLE
            4 -> arrowBottomLeft.visibility = VISIBLE
            5 -> arrowBottomRight.visibility = VISIBLE
        }
    }
}
