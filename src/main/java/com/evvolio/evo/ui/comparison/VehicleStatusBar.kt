/*
 * Shows one row for a vehicle: its name, a bar sized as a share of maxValue, and a label with the
 * value. The layout is inflated into this view in init, so the child views exist before any
 * update. Callers set the public properties and then call updateBar, which also runs on every
 * onDraw. The bar and the label split the container by layout weight, and only the time units
 * color the bar by status.
 */
package com.evvolio.evo.ui.comparison

import android.content.Context
import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.evvolio.evo.data.models.vehicles.VehicleStatus
import com.evvolio.evo.util.ui.TimeFormatter
import com.cnhind.afsconnectmobile.R

class VehicleStatusBar(context: Context) : LinearLayout(context) {

    /**
     * Chooses the label string and the number that sizes the bar. For hours and minutes that
     * number is the first element of the TimeFormatter split, for seconds it is value itself, and
     * for the fuel units it is value.
     */
    enum class StatusBarUnit() {
        GALLONS,
        GALLONSPH,
        TIME_SECONDS,
        TIME_MINUTES,
        TIME_HOURS
    }

    private lateinit var nameView: TextView
    private lateinit var barContainer: LinearLayout
    private lateinit var bar: View
    private lateinit var timeView: TextView
    private lateinit var divider: View

    var value: Long = 0L
    var maxValue: Long = 0L
    var vehicleName: String = ""
    var status: String = ""
    var showDivider: Boolean = true
    /**
     * Defaults to TIME_HOURS, so a bar whose unit is never set is formatted in hours and minutes.
     */
    var unit: StatusBarUnit = StatusBarUnit.TIME_HOURS

    init {
        val layout =
            LayoutInflater.from(context).inflate(R.layout.row_vehicle_status, this, true)
        nameView = layout.findViewById(R.id.row_vehicle_status_name)
        barContainer = layout.findViewById(R.id.row_vehicle_status_bar_container)
        bar = layout.findViewById(R.id.row_vehicle_status_bar)
        timeView = layout.findViewById(R.id.row_vehicle_status_time)
        divider = layout.findViewById(R.id.row_vehicle_status_chart_bottom_divider)
    }

    fun updateBar() {
        nameView.text = vehicleName
        // With weightSum equal to maxValue, a bar weight w and a label weight of maxValue minus w
        // fill the container. For example, maxValue 10 and GALLONS value 4 give the bar 40% of the
        // width and the label 60%.
        barContainer.weightSum = maxValue.toFloat()

        TimeFormatter.splitHoursMinutes(value)

        if (unit == StatusBarUnit.TIME_HOURS) {
            val hoursMinutes = TimeFormatter.splitHoursMinutes(value)

            timeView.text =
                context.getString(R.string.vehicle_status_time_hours, hoursMinutes[0], hoursMinutes[1])
            // Only the first split element sizes the bar, so maxValue must be in that element's
            // scale, not in the scale of the raw value.
            bar.layoutParams = TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, hoursMinutes[0].toFloat())
            timeView.layoutParams =
                TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, (maxValue - hoursMinutes[0]).toFloat())
        } else if (unit == StatusBarUnit.TIME_MINUTES) {
            val minutesSeconds = TimeFormatter.splitMinutesSeconds(value)
            timeView.text =
                context.getString(R.string.vehicle_status_time_minutes, minutesSeconds[0], minutesSeconds[1])
            bar.layoutParams = TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, minutesSeconds[0].toFloat())
            timeView.layoutParams =
                TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, (maxValue - minutesSeconds[0]).toFloat())

        } else if (unit == StatusBarUnit.TIME_SECONDS) {
            // Seconds need no split, so value is used directly for both the label and the weight.
            val seconds = listOf(value, 0L)
            timeView.text = context.getString(R.string.vehicle_status_time_seconds, seconds[0])
            bar.layoutParams = TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, seconds[0].toFloat())
            timeView.layoutParams =
                TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, (maxValue - seconds[0]).toFloat())
        } else if (unit == StatusBarUnit.GALLONSPH) {
            // gph, make the gph bar
            bar.layoutParams = TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, value.toFloat())
            timeView.layoutParams =
                TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, (maxValue - value).toFloat())
            timeView.text = context.getString(R.string.vehicle_fuel_gallons_per_hour_bar, value)
        } else if (unit == StatusBarUnit.GALLONS) {
            // gallons, make the gallons bar
            bar.layoutParams = TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, value.toFloat())
            timeView.layoutParams =
                TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, (maxValue - value).toFloat())
            timeView.text = context.getString(R.string.vehicle_fuel_gallons_bar, value)
        }

        if (unit == StatusBarUnit.TIME_HOURS ||
            unit == StatusBarUnit.TIME_MINUTES ||
            unit == StatusBarUnit.TIME_SECONDS
        ) {
            // A status that matches none of these values keeps the bar's previous color; fuel bars
            // are never recolored here.
            when (status) {
                VehicleStatus.WORKING.value -> {
                    bar.setBackgroundColor(ContextCompat.getColor(context, R.color.statusWorking))
                }

                VehicleStatus.TRAVELING.value -> {
                    bar.setBackgroundColor(ContextCompat.getColor(context, R.color.statusTraveling))
                }

                VehicleStatus.KEYON.value -> {
                    bar.setBackgroundColor(ContextCompat.getColor(context, R.color.statusKeyOn))
                }

                VehicleStatus.MOVING.value -> {
                    bar.setBackgroundColor(ContextCompat.getColor(context, R.color.statusMoving))
                }

                VehicleStatus.IDLE.value -> {
                    bar.setBackgroundColor(ContextCompat.getColor(context, R.color.statusIdle))
                }

                VehicleStatus.OFF.value -> {
                    bar.setBackgroundColor(ContextCompat.getColor(context, R.color.statusOff))
                }
            }
        }

        divider.visibility = if (!showDivider) GONE else VISIBLE
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Reapplies every property on each draw, so a changed property appears on the next redraw
        // even without a direct updateBar call.
        updateBar()
    }
}
