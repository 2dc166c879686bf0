// Stand-in for MPAndroidChart's StackedValueFormatter: formats a stack value with its suffix and decimals.
package com.github.mikephil.charting.formatter

class StackedValueFormatter(val drawWholeStack: Boolean, val suffix: String, val decimals: Int) {
    fun format(value: Float): String = String.format("%.${decimals}f", value) + suffix
}
