package com.evvolio.evo

import com.cnhind.afsconnectmobile.R

/**
 * The styleables the custom views read, by index (res/values/attrs.xml).
 */
object AppStyleables {
    val ToolTipView: IntArray get() = R.styleable.ToolTipView
    val StatusLegendComponentView: IntArray get() = R.styleable.StatusLegendComponentView
}
