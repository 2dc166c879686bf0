// Stand-in for MPAndroidChart's chart components (Description, Legend, XAxis, YAxis): settings holders the stand-in chart keeps.
package com.github.mikephil.charting.components

/**
 * These settings are only stored: the stub chart draws no axes, legend or description.
 */
open class ComponentBase {
    var isEnabled = true
}

class Description : ComponentBase()

class Legend : ComponentBase()

open class AxisBase : ComponentBase() {
    var axisMinimum = 0f
    var isDrawGridLinesEnabled = true
    var isDrawAxisLineEnabled = true
    var isDrawLabelsEnabled = true
    var isDrawLimitLinesBehindDataEnabled = false

    fun setDrawGridLines(draw: Boolean) { isDrawGridLinesEnabled = draw }
    fun setDrawAxisLine(draw: Boolean) { isDrawAxisLineEnabled = draw }
    fun setDrawLabels(draw: Boolean) { isDrawLabelsEnabled = draw }
    fun setDrawLimitLinesBehindData(draw: Boolean) { isDrawLimitLinesBehindDataEnabled = draw }
}

class XAxis : AxisBase()

class YAxis : AxisBase() {
    var spaceTop = 10f
    var spaceBottom = 10f
}
