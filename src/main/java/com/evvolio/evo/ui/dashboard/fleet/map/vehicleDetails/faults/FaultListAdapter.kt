/*
 * Shows a vehicle's faults as clickable cards in a RecyclerView. Assigning faults drops entries
 * whose severity is null or empty, sorts the rest and rebinds every row. For each row,
 * onBindViewHolder shows or hides the active/inactive header by comparing the fault with the one
 * before it, then bind fills in the texts, icon and click handler. Date formatting goes through
 * the view model, and clicks go to FaultClickListener.
 */
package com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.faults

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.evvolio.evo.ViewIds
import com.evvolio.evo.data.models.faults.Fault
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.VehicleDetailsViewModel
import com.cnhind.afsconnectmobile.R
import com.google.android.material.card.MaterialCardView

class FaultListAdapter(
    val clickListener: FaultClickListener,
    val viewModel: VehicleDetailsViewModel
) : RecyclerView.Adapter<FaultListAdapter.FaultViewHolder>() {

    inner class FaultViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Fallback text shown for any missing or unrecognised value.
         */
        private val defaultText = view.context.getString(R.string.data_point_default)

        fun bind(fault: Fault) {

            // A key not in this map, such as a null active flag, falls back to defaultText below.
            val activeHeaders = mapOf(
                true to view.context.getString(R.string.active_faults),
                false to view.context.getString(R.string.inactive_faults)
            )

            // Matching is exact, so a lower-case value like "high" falls through to defaultText.
            view.findViewById<TextView>(ViewIds.severity).text = when (fault.severity) {
                "HIGH" -> view.context.getString(R.string.high)
                "LOW" -> view.context.getString(R.string.low)
                "MEDIUM" -> view.context.getString(R.string.medium)
                else -> defaultText
            }
            view.findViewById<TextView>(ViewIds.fault_code).text = fault.code ?: defaultText
            view.findViewById<TextView>(ViewIds.title).text = fault.title ?: defaultText
            view.findViewById<TextView>(ViewIds.created).text =
                viewModel.formatLastUpdate(view.context, fault.created, defaultText)
            view.findViewById<TextView>(ViewIds.active_header).text =
                activeHeaders[fault.active] ?: defaultText

            // The icon drawable is looked up by name, e.g. "severity_high"
            view.findViewById<AppCompatImageView>(ViewIds.severity_icon).setImageResource(
                view.context.resources.getIdentifier(
                    "severity_${fault.severity!!.lowercase()}",
                    "drawable",
                    view.context.packageName
                )
            )

            // Setting the listener on every bind replaces the old one, so a recycled card reports
            // the fault it currently shows.
            view.findViewById<MaterialCardView>(ViewIds.card).setOnClickListener {
                clickListener.onFaultClicked(fault)
            }
        }
    }

    var faults: List<Fault> = ArrayList()
        set(value) {
            // The filter keeps severity non-null, which the non-null assertion on severity in bind
            // relies on.
            field = sortFaults(
                value.filter {
                    it.severity?.isNotEmpty() == true
                }
            )
            // Every row is rebound, which also recomputes the header visibility that depends on
            // each row's neighbour.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaultViewHolder =
        FaultViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.view_fault_card, parent, false)
        )

    override fun getItemCount(): Int = faults.size

    override fun onBindViewHolder(holder: FaultViewHolder, position: Int) {
        val isStartOfList = position == 0
        // A header appears at row 0 and wherever the active flag changes, e.g. [active, active,
        // inactive] shows headers at rows 0 and 2.
        val currentElementIsDifferentType = !isStartOfList &&
                faults[position].active != faults[position - 1].active

        if (isStartOfList || currentElementIsDifferentType) {
            holder.view.findViewById<TextView>(ViewIds.active_header).visibility = View.VISIBLE
        } else {
            holder.view.findViewById<TextView>(ViewIds.active_header).visibility = View.GONE
        }
        holder.bind(faults[position])
    }

    interface FaultClickListener {
        fun onFaultClicked(fault: Fault)
    }

    // Active faults first, then by severity, then newest first
    private fun sortFaults(faults: List<Fault>): List<Fault> {

        // A severity missing from this map yields null, and compareBy puts nulls first, so such
        // faults come before HIGH within their group.
        val severityMap = mapOf("HIGH" to 1, "MEDIUM" to 2, "LOW" to 3)
        val activeFaultMap = mapOf(true to 1, false to 2)

        // Negating the timestamp puts newer faults first: times 100 and 200 become -100 and -200,
        // so 200 sorts first. A null date becomes 0 and sorts after every positive timestamp.
        return faults.sortedWith(
            compareBy(
                { activeFaultMap[it.active] },
                { severityMap[it.severity?.uppercase()] },
                { (it.created?.time ?: 0L) * -1 }
            )
        )
    }
}
