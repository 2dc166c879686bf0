/*
 * Shows a vehicle's duty segments as one row each, with start time, am/pm marker, duration text,
 * status label and badge, plus a count of faults created during that segment. setSegments copies
 * the given segments, merges runs with the same status, reverses the result and refreshes the
 * list. setFaults replaces the fault list; faults are matched to segments on every bind rather
 * than stored per row. Tapping a row's see-all button hands that row's faults to faultsListener,
 * so the owner decides what to show.
 */
package com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.injection

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.evvolio.evo.data.models.faults.Fault
import com.evvolio.evo.data.models.report.DutySegment
import com.evvolio.evo.data.models.vehicles.VehicleStatus
import com.evvolio.evo.util.ui.TimeFormatter
import com.cnhind.afsconnectmobile.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class HistoryAdapter : RecyclerView.Adapter<HistoryAdapter.ViewHolder>() {
    private val segments = mutableListOf<DutySegment>()
    private val faults = mutableListOf<Fault>()
    /**
     * Gives a 12-hour clock time; the am/pm marker is formatted separately so it can be lowercased
     * and compared between rows.
     */
    private val timeFormat = SimpleDateFormat("hh:mm", Locale.getDefault())
    private val amPmFormat = SimpleDateFormat("a", Locale.getDefault())

    /**
     * Receives the faults matched to the tapped row; while null, taps do nothing.
     */
    var faultsListener: ((List<Fault>) -> Unit)? = null

    override fun getItemCount(): Int = segments.size

    @SuppressLint("ResourceType")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Every bound row hides this group, and nothing in this adapter shows it again.
        holder.nowGroup?.visibility = View.GONE

        var segment = segments[position]
        holder.time?.text = timeFormat.format(segment.start)
        holder.amPm?.text = amPmFormat.format(segment.start).lowercase()
        // The divider turns dark where the am/pm marker differs from the row above. For example,
        // if row 0 starts at 01:10 pm and row 1 at 11:40 am, row 1 gets darkGrey. Every branch
        // sets a colour so that recycled rows lose their old colour.
        if (position>0) {
            val beforeSegment = segments[position - 1]
            if (holder.amPm?.text != amPmFormat.format(beforeSegment.start).lowercase())
                holder.divider?.setBackgroundColor(ContextCompat.getColor(holder.root.context, R.color.darkGrey))
            else
                holder.divider?.setBackgroundColor(ContextCompat.getColor(holder.root.context, R.color.lightGreyFaded))
        }
        else
            holder.divider?.setBackgroundColor(ContextCompat.getColor(holder.root.context, R.color.lightGreyFaded))

        val resources = holder.root.resources

        // Duration is taken as seconds, and null counts as 0.
        val durationSeconds = segment.duration?.toLong() ?: 0L

        // More than 3600 s uses the hours form, 61 to 3600 s the minutes form, and everything else
        // the seconds form, including 0, 60 and negative values. So 3600 s shows in minutes and 60
        // s shows in seconds.
        if (durationSeconds > 3600L) {
            val hoursMinutes = TimeFormatter.instance.splitHoursMinutes(durationSeconds)
            holder.statusTime?.text = resources.getString(R.string.vehicle_status_time_hours, hoursMinutes[0], hoursMinutes[1])
        } else if (durationSeconds in 61..3600)
        {
            val minutesSeconds = TimeFormatter.instance.splitMinutesSeconds(durationSeconds)
            holder.statusTime?.text = resources.getString(R.string.vehicle_status_time_minutes, minutesSeconds[0], minutesSeconds[1])
        }
        else
            holder.statusTime?.text = resources.getString(R.string.vehicle_status_time_seconds, durationSeconds)

        // A status name that matches none of these values leaves the label and badge from the row
        // this view last showed.
        when (segment.statusName) {
            VehicleStatus.WORKING.value -> {
                holder.status?.text =  resources.getString(R.string.vehicle_status_in_work)
                holder.badge?.setBackgroundResource(R.drawable.circle_status_working)
            }
            VehicleStatus.TRAVELING.value -> {
                holder.status?.text =  resources.getString(R.string.vehicle_status_traveling)
                holder.badge?.setBackgroundResource(R.drawable.circle_status_traveling)
            }
            VehicleStatus.MOVING.value -> {
                holder.status?.text =  resources.getString(R.string.vehicle_status_moving)
                holder.badge?.setBackgroundResource(R.drawable.circle_status_moving)
            }
            VehicleStatus.OFF.value -> {
                holder.status?.text =  resources.getString(R.string.vehicle_status_off)
                holder.badge?.setBackgroundResource(R.drawable.circle_status_off)
            }
            VehicleStatus.KEYON.value -> {
                holder.status?.text =  resources.getString(R.string.vehicle_status_key_on)
                holder.badge?.setBackgroundResource(R.drawable.circle_status_key_on)
            }
            VehicleStatus.IDLE.value -> {
                holder.status?.text =  resources.getString(R.string.vehicle_status_idle)
                holder.badge?.setBackgroundResource(R.drawable.circle_status_idle)
            }
        }

        // Both ends of the range are inclusive, so a fault created exactly at a shared boundary
        // counts in both adjacent rows. A fault with no creation time is treated as created now.
        val segmentFaults = mutableListOf<Fault>()
        for (fault in faults) {
            if ((fault.created ?: Date()) >= segment.start && (fault.created ?: Date()) <= segment.end) {
                segmentFaults.add(fault)
            }
        }

        if (segmentFaults.size > 0) {
            holder.faultDivider?.visibility = View.VISIBLE
            holder.faultsView?.visibility = View.VISIBLE
            holder.faultsView?.text = resources.getString(R.string.row_history_faults, segmentFaults.size)
            holder.seeAllButton?.let {
                it.visibility = View.VISIBLE
                // The click lambda captures this bind's list and reads faultsListener only when
                // tapped, so a listener set later still works.
                it.setOnClickListener { faultsListener?.invoke(segmentFaults) }
            }
        }
        else {
            // Hidden explicitly because a recycled view may still show another segment's faults.
            holder.faultDivider?.visibility = View.GONE
            holder.faultsView?.visibility = View.GONE
            holder.seeAllButton?.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_history_common, parent, false))

    /**
     * Merges copies of the caller's segments, so the caller's objects keep their duration and end
     * and the same list can be set again.
     */
    fun setSegments(dutySegments: List<DutySegment>) {
        segments.clear()

        // Consecutive segments with the same status are merged into one, summing their durations
        if (dutySegments.size > 0) {
            // The tally holds the running duration of the current run and is reset whenever a new
            // row starts. For statuses A(10), A(20), B(5), A(7), this gives A(30) ending at the
            // second A's end, then B(5), then A(7).
            var durationTally = 0.0
            for (segment in dutySegments.map { DutySegment().apply { start = it.start; end = it.end; duration = it.duration; statusName = it.statusName } })
                if (segments.size > 0) {
                    val lastSegment = segments.last()
                    durationTally += segment.duration ?: 0.0
                    if (segment.statusName != lastSegment.statusName) {
                        segments.add(segment)
                        durationTally = segment.duration ?: 0.0
                    }
                    else {
                        lastSegment.duration = durationTally
                        lastSegment.end = segment.end
                    }
                }
                else {
                    segments.add(segment)
                    durationTally = segment.duration ?: 0.0
                }
        }
        // After reversing, the last given segment is row 0; the example above displays as A(7),
        // B(5), A(30).
        segments.reverse()
        notifyDataSetChanged()
    }

    /**
     * Copies the faults into the adapter's own list; every row's fault count is recomputed on the
     * refresh.
     */
    fun setFaults(newFaults: List<Fault>) {
        faults.clear()
        faults.addAll(newFaults)
        notifyDataSetChanged()
    }

    /**
     * Views are looked up once per holder and are all nullable, so binding skips any view the
     * inflated layout lacks.
     */
    class ViewHolder(val root: View) : RecyclerView.ViewHolder(root) {
        val nowGroup = root.findViewById<Group?>(R.id.row_history_now_group)
        val time = root.findViewById<TextView?>(R.id.row_history_time)
        val amPm = root.findViewById<TextView?>(R.id.row_history_am_pm)

        val status = root.findViewById<TextView?>(R.id.row_history_status)
        val statusTime = root.findViewById<TextView?>(R.id.row_history_status_time)
        val badge = root.findViewById<View?>(R.id.row_history_badge)

        val faultDivider = root.findViewById<View?>(R.id.row_history_faultd_divider)
        val faultsView = root.findViewById<TextView?>(R.id.row_history_faults)
        val seeAllButton = root.findViewById<Button?>(R.id.row_history_faults_see_all)
        val divider = root.findViewById<View?>(R.id.view4)
    }


}
