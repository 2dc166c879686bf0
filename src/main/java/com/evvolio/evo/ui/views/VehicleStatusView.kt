/*
 * Shows one vehicle's duty summary as six status rows (working, moving, traveling, idle, key on,
 * off) with durations and percentages, plus a single stacked horizontal bar, in one of three
 * layouts chosen by ViewType. Callers set vehicle and duty and then call refresh or setViewType;
 * refresh rebuilds everything from those two fields. First it sets visibility and title styling
 * for the current type. Then it turns the summary into six totals and six percentages that feed
 * both the text rows and the chart. The total-time and range labels go to the bottom or top pair
 * of views depending on the type.
 */
package com.evvolio.evo.ui.views

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.evvolio.evo.data.models.report.Duty
import com.evvolio.evo.data.models.report.DutySummary
import com.evvolio.evo.data.models.vehicles.Vehicle
import com.evvolio.evo.data.models.vehicles.VehicleStatus
import com.evvolio.evo.ui.comparison.ComparisonFragment
import com.evvolio.evo.util.ui.TimeFormatter
import com.cnhind.afsconnectmobile.R
import com.github.mikephil.charting.charts.HorizontalBarChart
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.StackedValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.roundToInt

class VehicleStatusView : LinearLayout {

	var onHeaderClickCallback: (() -> Unit)? = null
	lateinit var statusIcon: ImageView
	lateinit var statusArrow: ImageView
	lateinit var chart: HorizontalBarChart
	/**
	 * Assigning this directly does not redraw; setViewType stores the type and calls refresh.
	 * setRangeString and setTotalTimeString also read it to pick their target views.
	 */
	var type: ViewType = ViewType.COMPLETE
	lateinit var totalHours: TextView
	lateinit var hourRange: TextView
	lateinit var totalHoursTop: TextView
	lateinit var hourRangeTop: TextView
	/**
	 * Read by refresh for the title text, the range label and the title-click broadcast; null
	 * leaves the title empty and the range label unchanged.
	 */
	var vehicle: Vehicle? = null
	lateinit var inWorkTxt: TextView
	lateinit var inWorkValueTxt: TextView
	lateinit var inWorkPercentageTxt: TextView
	lateinit var inWorkGroup: Group
	lateinit var movingValueTxt: TextView
	lateinit var movingPercentageTxt: TextView
	lateinit var travelingTxt: TextView
	lateinit var movingTxt: TextView
	lateinit var movingGroup: Group
	lateinit var travelingValueTxt: TextView
	lateinit var travelingPercentageTxt: TextView
	lateinit var travelingGroup: Group
	lateinit var idleValueTxt: TextView
	lateinit var idleTxt: TextView
	lateinit var idlePercentageTxt: TextView
	lateinit var idleGroup: Group
	lateinit var keyOnTxt: TextView
	lateinit var keyOnValueTxt: TextView
	lateinit var keyOnPercentageTxt: TextView
	lateinit var keyOnGroup: Group
	lateinit var offTxt: TextView
	lateinit var offValueTxt: TextView
	lateinit var offPercentageTxt: TextView
	lateinit var offGroup: Group
	lateinit var titleTxt: TextView
	/**
	 * Source of the six status durations; its summary entries are matched by statusName against
	 * VehicleStatus values.
	 */
	var duty: Duty? = null

	enum class ViewType {
		COMPLETE, // title, chart, values with percentages, and total hours
		VALUES, // title, and values with percentages
		CHART // title and chart
	}

	/**
	 * Every lateinit field is assigned here, so all of them are set before any other method can
	 * run.
	 */
	constructor(context: Context) : super(context) {
		// attachToRoot is true, so the inflated children are added directly to this LinearLayout
		// and findViewById below finds them.
		LayoutInflater.from(context).inflate(R.layout.view_vehicle_status, this, true)
		titleTxt = findViewById(R.id.view_vehicle_status_title)
		statusIcon = findViewById(R.id.vehicle_status_clock)
		statusArrow = findViewById(R.id.vehicle_status_arrow)
		totalHours = findViewById(R.id.vehicle_status_total_hours)
		hourRange = findViewById(R.id.vehicle_status_time_range)
		totalHoursTop = findViewById(R.id.view_vehicle_status_time_total_top)
		hourRangeTop = findViewById(R.id.view_vehicle_status_time_range_top)
		chart = findViewById(R.id.vehicle_status_bar_chart)
		inWorkTxt = findViewById(R.id.vehicle_status_in_work_lbl)
		inWorkValueTxt = findViewById(R.id.vehicle_status_in_work_value)
		inWorkPercentageTxt = findViewById(R.id.vehicle_status_in_work_percentage)
		inWorkGroup = findViewById(R.id.vehicle_status_in_work_group)
		movingTxt = findViewById(R.id.vehicle_status_moving)
		movingValueTxt = findViewById(R.id.vehicle_status_moving_value)
		movingPercentageTxt = findViewById(R.id.vehicle_status_moving_percentage)
		movingGroup = findViewById(R.id.vehicle_status_moving_group)
		travelingTxt = findViewById(R.id.vehicle_status_traveling_lbl)
		travelingValueTxt = findViewById(R.id.vehicle_status_traveling_value)
		travelingPercentageTxt = findViewById(R.id.vehicle_status_traveling_percentage)
		travelingGroup = findViewById(R.id.vehicle_status_traveling_group)
		idleTxt = findViewById(R.id.vehicle_status_idle_lbl)
		idleValueTxt = findViewById(R.id.vehicle_status_idle_value)
		idlePercentageTxt = findViewById(R.id.vehicle_status_idle_percentage)
		idleGroup = findViewById(R.id.vehicle_status_idle_group)
		keyOnTxt = findViewById(R.id.vehicle_status_key_on_lbl)
		keyOnValueTxt = findViewById(R.id.vehicle_status_key_on_value)
		keyOnPercentageTxt = findViewById(R.id.vehicle_status_key_on_percentage)
		keyOnGroup = findViewById(R.id.vehicle_status_key_on_group)
		offTxt = findViewById(R.id.vehicle_status_off_lbl)
		offValueTxt = findViewById(R.id.vehicle_status_off_value)
		offPercentageTxt = findViewById(R.id.vehicle_status_off_percentage)
		offGroup = findViewById(R.id.vehicle_status_off_group)
	}

	/**
	 * Picks one of three string formats from the size of duration, split by TimeFormatter: 3601
	 * takes the hours branch, 3600 and 61 take the minutes branch, and 60 or less (including 0 and
	 * negatives) is shown raw with the seconds string.
	 */
	private fun setDurationText(textView: TextView, duration: Long) {
		when {
			duration > 3600 -> {
				val formattedTime = TimeFormatter.splitHoursMinutes(duration)
				textView.text = context.getString(
					R.string.vehicle_status_time_hours,
					formattedTime[0],
					formattedTime[1]
				)
			}
			61 <= duration && 3600 >= duration -> {
				val formattedTime = TimeFormatter.splitMinutesSeconds(duration)
				textView.text = context.getString(
					R.string.vehicle_status_time_minutes,
					formattedTime[0],
					formattedTime[1]
				)
			}
			else -> {
				textView.text = context.getString(
					R.string.vehicle_status_time_seconds,
					duration
				)
			}
		}
	}

	/**
	 * The order matches the order of vals in refresh, so stack segment i of the bar is drawn with
	 * color i.
	 */
	private fun getColors() = arrayListOf(
		resources.getColor(R.color.statusWorking),
		resources.getColor(R.color.statusMoving),
		resources.getColor(R.color.statusTraveling),
		resources.getColor(R.color.statusIdle),
		resources.getColor(R.color.statusKeyOn),
		resources.getColor(R.color.statusOff)
	)

	/**
	 * The lint suppression covers reading color resources through getString for the title color.
	 */
	@SuppressLint("ResourceType")
	fun refresh() {
		// Each branch first resets all visibility, so views hidden by an earlier refresh reappear
		// when the type changes; rows with no time are hidden again further down.
		when (type) {
			ViewType.VALUES -> {
				statusIcon.visibility = View.GONE
				statusArrow.visibility = View.GONE
				totalHours.visibility = View.GONE
				hourRange.visibility = View.GONE
				totalHoursTop.visibility = View.VISIBLE
				hourRangeTop.visibility = View.VISIBLE
				// VALUES and CHART use the top total/range views and a smaller colored title,
				// while COMPLETE uses the bottom views, icon, arrow and a larger grey title.
				titleTxt.setTextColor(Color.parseColor(context.getString(R.color.operationSpraying)))
				titleTxt.setTextSize(
					TypedValue.COMPLEX_UNIT_SP,
					16f
				)

				inWorkGroup.visibility = View.VISIBLE
				travelingGroup.visibility = View.VISIBLE
				movingGroup.visibility = View.VISIBLE
				idleGroup.visibility = View.VISIBLE
				keyOnGroup.visibility = View.VISIBLE
				offGroup.visibility = View.VISIBLE
				chart.visibility = View.GONE
			}
			ViewType.CHART -> {
				statusIcon.visibility = View.GONE
				statusArrow.visibility = View.GONE
				totalHours.visibility = View.GONE
				hourRange.visibility = View.GONE
				totalHoursTop.visibility = View.VISIBLE
				hourRangeTop.visibility = View.VISIBLE
				titleTxt.setTextColor(Color.parseColor(context.getString(R.color.operationSpraying)))
				titleTxt.setTextSize(
					TypedValue.COMPLEX_UNIT_SP,
					16f
				)

				// CHART hides every value row here, and the row-filling block below is skipped for
				// this type.
				inWorkGroup.visibility = View.GONE
				travelingGroup.visibility = View.GONE
				movingGroup.visibility = View.GONE
				idleGroup.visibility = View.GONE
				keyOnGroup.visibility = View.GONE
				offGroup.visibility = View.GONE
				chart.visibility = View.VISIBLE
				configureChart()
			}
			ViewType.COMPLETE -> {
				statusIcon.visibility = View.VISIBLE
				statusArrow.visibility = View.VISIBLE
				totalHours.visibility = View.VISIBLE
				hourRange.visibility = View.VISIBLE
				totalHoursTop.visibility = View.GONE
				hourRangeTop.visibility = View.GONE
				titleTxt.setTextColor(Color.parseColor(context.getString(R.color.darkGrey)))
				titleTxt.setTextSize(
					TypedValue.COMPLEX_UNIT_SP,
					20f
				)

				inWorkGroup.visibility = View.VISIBLE
				travelingGroup.visibility = View.VISIBLE
				movingGroup.visibility = View.VISIBLE
				idleGroup.visibility = View.VISIBLE
				keyOnGroup.visibility = View.VISIBLE
				offGroup.visibility = View.VISIBLE
				chart.visibility = View.VISIBLE
				configureChart()
			}
		}
		titleTxt.text = vehicle?.vehicleName

		val barEntries = ArrayList<BarEntry>()
		// A null duty or null summary is treated as empty, and then all six rows are hidden and the
		// chart and labels emptied.
		val summary = duty?.summary ?: emptyList()
		if (summary.size > 0) {
			// A status missing from the summary counts as 0, so a summary with entries but no
			// matching names gives a total of 0.
			var inWork = summary.find { it.statusName == VehicleStatus.WORKING.value }?.elapsed?.toFloat() ?: 0f
			var moving = summary.find { it.statusName == VehicleStatus.MOVING.value }?.elapsed?.toFloat() ?: 0f
			var traveling = summary.find { it.statusName == VehicleStatus.TRAVELING.value }?.elapsed?.toFloat() ?: 0f
			var idle = summary.find { it.statusName == VehicleStatus.IDLE.value }?.elapsed?.toFloat() ?: 0f
			var keyOn = summary.find { it.statusName == VehicleStatus.KEYON.value }?.elapsed?.toFloat() ?: 0f
			var off = summary.find { it.statusName == VehicleStatus.OFF.value }?.elapsed?.toFloat() ?: 0f
			// Example: inWork 1800 and moving 600 with the rest 0 give total 2400, vals 75, 25, 0,
			// 0, 0, 0, and only the working and moving rows stay visible. With total 0 every entry
			// becomes NaN, no row passes the greater-than-zero checks, and all six rows are
			// hidden.
			val total = inWork + moving + traveling + idle + keyOn + off
			summary.sortedWith(ElapsedComparator())
			// Percentages of the total in the fixed order working, moving, traveling, idle, key
			// on, off; this order must stay aligned with getColors.
			var vals = floatArrayOf(
				(100f * inWork) / total,
				(100f * moving) / total,
				(100f * traveling) / total,
				(100f * idle) / total,
				(100f * keyOn) / total,
				(100f * off) / total
			)
			// Sums the same six floats and truncates to Long before splitting into the parts used
			// for the total label.
			val formattedTimeTotal =
				TimeFormatter.splitHoursMinutes((inWork + moving + traveling + idle + keyOn + off).toLong())
			// The "hh" pattern gives the 12-hour clock hour of lastUpdate, passed as the second
			// format argument after 0 and then lowercased. With no lastUpdate, the range label
			// keeps whatever text it had before.
			vehicle?.lastUpdate?.let {
				val format = SimpleDateFormat("hh", Locale.getDefault())
				setRangeString(
					context.getString(
						R.string.vehicle_status_time_range,
						0,
						format.format(it)
					).lowercase(Locale.getDefault())
				)
			}
			// Uses the hours-and-minutes string only when the first split part is positive;
			// otherwise only the second part is shown with the minutes string.
			if (formattedTimeTotal[0].toLong() > 0) {
				setTotalTimeString(
					context.getString(
						R.string.vehicle_status_hour,
						formattedTimeTotal[0],
						formattedTimeTotal[1]
					)
				)
			} else {
				setTotalTimeString(
					context.getString(
						R.string.vehicle_status_minutes,
						formattedTimeTotal[1]
					)
				)
			}
			// Rows were made visible above; each row is filled when its percentage is positive and
			// hidden otherwise.
			if (type == ViewType.COMPLETE || type == ViewType.VALUES) {
				if (vals[0] > 0) {
					// The float total is truncated to Long before formatting, so any fraction of a
					// unit is dropped.
					setDurationText(inWorkValueTxt, inWork.toLong())
					inWorkPercentageTxt.text = context.getString(
						R.string.vehicle_status_percentage,
						vals[0].roundToInt()
					)
				} else
					inWorkGroup.visibility = View.GONE

				if (vals[1] > 0) {
					setDurationText(movingValueTxt, moving.toLong())
					movingPercentageTxt.text = context.getString(
						R.string.vehicle_status_percentage,
						vals[1].roundToInt()
					)
				} else
					movingGroup.visibility = View.GONE

				if (vals[2] > 0) {
					setDurationText(travelingValueTxt, traveling.toLong())
					travelingPercentageTxt.text = context.getString(
						R.string.vehicle_status_percentage,
						vals[2].roundToInt()
					)
				} else
					travelingGroup.visibility = View.GONE

				if (vals[3] > 0) {
					setDurationText(idleValueTxt, idle.toLong())
					idlePercentageTxt.text = context.getString(
						R.string.vehicle_status_percentage,
						vals[3].roundToInt()
					)
				} else
					idleGroup.visibility = View.GONE

				if (vals[4] > 0) {
					setDurationText(keyOnValueTxt, keyOn.toLong())
					keyOnPercentageTxt.text = context.getString(
						R.string.vehicle_status_percentage,
						vals[4].roundToInt()
					)
				} else
					keyOnGroup.visibility = View.GONE

				if (vals[5] > 0) {
					setDurationText(offValueTxt, off.toLong())
					offPercentageTxt.text = context.getString(
						R.string.vehicle_status_percentage,
						vals[5].roundToInt()
					)
				} else
					offGroup.visibility = View.GONE
			}
			// One BarEntry at x 0 carrying all six percentages as stacked values draws a single
			// bar split into colored segments that add up to 100.
			if (type == ViewType.COMPLETE || type == ViewType.CHART) {
				barEntries.add(BarEntry(0.0f, vals))
				val barDataSet = BarDataSet(
					barEntries,
					"StatusBarDataSet"
				)
				// setDrawValues(false) keeps segment values off the bar, so the formatter below
				// only applies if value drawing is turned on.
				barDataSet.setColors(getColors())
				barDataSet.setDrawValues(false)
				val dataSets = ArrayList<IBarDataSet>()
				dataSets.add(barDataSet)
				val data = BarData(dataSets)
				data.setValueFormatter(StackedValueFormatter(false, "", 1))
				// Together with setFitBars, the wide bar and the axis setup in configureChart let
				// the single bar fill the chart area.
				data.setBarWidth(100f)
				chart.data = data
				chart.setFitBars(true)
				chart.invalidate()
				// A zero-length Y animation draws the new data at once.
				chart.animateY(0)
			}
		} else {
			// Clears the chart data; the empty no-data text set in configureChart keeps the chart
			// blank.
			inWorkGroup.visibility = View.GONE
			travelingGroup.visibility = View.GONE
			movingGroup.visibility = View.GONE
			idleGroup.visibility = View.GONE
			keyOnGroup.visibility = View.GONE
			offGroup.visibility = View.GONE
			chart.data = null
			// Both labels are routed by the current type, so only the pair in use for this type is
			// cleared.
			setTotalTimeString("")
			setRangeString("")
		}
		// The listener is set again on each refresh for these types and replaces the earlier one;
		// in COMPLETE no listener is set here, but one set while in another type stays attached.
		if (type == ViewType.CHART || type == ViewType.VALUES) {
			titleTxt.setOnClickListener(object : View.OnClickListener {
				override fun onClick(v: View?) {
					// The vehicle goes into a Bundle under the getVehicleItemData key, and that
					// Bundle goes into the intent under the same key. Receivers must unwrap both
					// levels, and the vehicle field is read when the title is clicked, not when
					// refresh runs.
					val intent = Intent(ComparisonFragment.getVehicleClickEvent())
					val bundle = Bundle()
					bundle.putSerializable(
                        ComparisonFragment.getVehicleItemData(),
                        vehicle
					)
					intent.putExtra(ComparisonFragment.getVehicleItemData(), bundle)
					LocalBroadcastManager.getInstance(context).sendBroadcast(
						intent
					)
				}
			})
		}
	}

	/**
	 * Removes axes, labels, grid lines, legend, description and all touch, drag and zoom handling,
	 * so only the stacked bar is drawn. refresh calls this each time the chart is shown, before
	 * data is set.
	 */
	fun configureChart() {
		// Zero viewport offsets let the bar reach the view edges with no space kept for axes.
		chart.setViewPortOffsets(0f, 0f, 0f, 0f)
		// An empty no-data text with color 0 (fully transparent) shows nothing when chart.data is
		// null.
		chart.setNoDataText("")
		chart.setNoDataTextColor(0)
		val description = chart.description
		description.isEnabled = false
		chart.setDrawValueAboveBar(false)
		chart.setTouchEnabled(false)
		chart.setDrawGridBackground(false)
		chart.setDragEnabled(false)
		chart.setScaleEnabled(false)
		chart.setPinchZoom(false)
		chart.axisLeft.spaceTop = 0f
		chart.axisLeft.spaceBottom = 0f
		chart.axisLeft.setDrawAxisLine(false)
		chart.axisLeft.setDrawGridLines(false)
		chart.axisLeft.setDrawLabels(false)
		chart.axisRight.spaceTop = 0f
		chart.axisRight.spaceBottom = 0f
		chart.axisRight.setDrawLabels(false)
		chart.axisRight.setDrawGridLines(false)
		chart.axisRight.setDrawAxisLine(false)
		chart.xAxis.axisMinimum = 0f
		chart.xAxis.setDrawAxisLine(false)
		chart.xAxis.setDrawLabels(false)
		chart.xAxis.setDrawGridLines(false)
		chart.xAxis.setDrawLimitLinesBehindData(false)
		chart.setDrawBarShadow(false)
		chart.setDrawGridBackground(false)
		chart.setDrawValueAboveBar(false)
		val legend = chart.legend
		legend.isEnabled = false
	}

	fun setViewType(type: ViewType) {
		this.type = type
		refresh()
	}

	/**
	 * Writes to the bottom range view in COMPLETE and to the top one otherwise, matching which
	 * pair refresh makes visible; the type must be set before this is called.
	 */
	fun setRangeString(range: String) {
		if (type == ViewType.COMPLETE)
			hourRange.text = range
		else
			hourRangeTop.text = range
	}

	/**
	 * Routed the same way as setRangeString: the bottom view in COMPLETE, the top view for VALUES
	 * and CHART.
	 */
	fun setTotalTimeString(total: String) {
		if (type == ViewType.COMPLETE)
			totalHours.text = total
		else
			totalHoursTop.text = total
	}

	/**
	 * Orders summaries by elapsed ascending; compareValues places a null elapsed before any value.
	 */
	private class ElapsedComparator : Comparator<DutySummary> {
		override fun compare(o1: DutySummary, o2: DutySummary): Int {
			return compareValues(o1.elapsed, o2.elapsed)
		}
	}
}
