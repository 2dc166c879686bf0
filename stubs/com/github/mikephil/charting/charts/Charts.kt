// Stand-in for MPAndroidChart's charts (HorizontalBarChart, PieChart): plain views that draw the stacked bar from their data, not a chart engine.
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet

/** Draws each stacked entry of its data as one horizontal bar split in proportion to its values. */
open class HorizontalBarChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var data: BarData? = null
    val description = Description()
    val legend = Legend()
    val axisLeft = YAxis()
    val axisRight = YAxis()
    val xAxis = XAxis()
    private var noDataText = ""
    private var noDataTextColor = 0
    private val offsets = FloatArray(4)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setViewPortOffsets(left: Float, top: Float, right: Float, bottom: Float) {
        offsets[0] = left; offsets[1] = top; offsets[2] = right; offsets[3] = bottom
    }
    fun setNoDataText(text: String) { noDataText = text }
    fun setNoDataTextColor(color: Int) { noDataTextColor = color }
    /**
     * These are ignored here and animateY only redraws, whereas MPAndroidChart applies them to
     * touch, zoom, shadows and labels and animates the bars.
     */
    fun setFitBars(fit: Boolean) = Unit
    fun setDrawValueAboveBar(above: Boolean) = Unit
    fun setTouchEnabled(enabled: Boolean) = Unit
    fun setDrawGridBackground(draw: Boolean) = Unit
    fun setDragEnabled(enabled: Boolean) = Unit
    fun setScaleEnabled(enabled: Boolean) = Unit
    fun setPinchZoom(enabled: Boolean) = Unit
    fun setDrawBarShadow(draw: Boolean) = Unit
    fun animateY(durationMillis: Int) = invalidate()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val sets = data?.dataSets.orEmpty().filterIsInstance<BarDataSet>()
        val entries = sets.flatMap { set -> set.entries.map { set to it } }
        if (entries.isEmpty()) {
            paint.color = noDataTextColor
            canvas.drawText(noDataText, offsets[0], height / 2f, paint)
            return
        }
        val left = offsets[0]
        val width = width - offsets[0] - offsets[2]
        val rowHeight = (height - offsets[1] - offsets[3]) / entries.size
        // Each entry fills its own full-width row in list order, ignoring x, bar width and axes;
        // negative parts are skipped, not drawn left of zero.
        entries.forEachIndexed { row, (set, entry) ->
            val values = entry.yVals ?: floatArrayOf(entry.y)
            val total = values.filter { it > 0 }.sum()
            var x = left
            values.forEachIndexed { i, value ->
                if (total <= 0f || value <= 0f) return@forEachIndexed
                val w = width * value / total
                paint.color = set.getColor(i)
                val top = offsets[1] + row * rowHeight
                canvas.drawRect(x, top, x + w, top + rowHeight, paint)
                x += w
            }
        }
    }
}

/** Only looked up by id; draws nothing. */
open class PieChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs)
