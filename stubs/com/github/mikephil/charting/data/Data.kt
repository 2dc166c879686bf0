// Stand-in for MPAndroidChart's bar data classes (BarEntry, BarDataSet, BarData): they hold what the stand-in chart draws.
package com.github.mikephil.charting.data

import com.github.mikephil.charting.formatter.StackedValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet

/** A bar at x; a stacked bar carries one value per stack part, and y is their sum. */
class BarEntry(val x: Float, val yVals: FloatArray?) {
    val y: Float = yVals?.sum() ?: 0f
}

class BarDataSet(val entries: List<BarEntry>, val label: String) : IBarDataSet {
    private var colors: List<Int> = listOf(0xFF8CEAFF.toInt())
    var isDrawValuesEnabled = true
        private set

    fun setColors(colors: List<Int>) { this.colors = colors }
    fun setDrawValues(draw: Boolean) { isDrawValuesEnabled = draw }
    /** Colours repeat when there are fewer colours than stack parts. */
    fun getColor(index: Int): Int = colors[index % colors.size]
}

class BarData(val dataSets: List<IBarDataSet>) {
    private var barWidth = 0.85f
    private var valueFormatter: StackedValueFormatter? = null

    fun getBarWidth() = barWidth
    fun setValueFormatter(formatter: StackedValueFormatter) { valueFormatter = formatter }
    fun setBarWidth(width: Float) { barWidth = width }
}
