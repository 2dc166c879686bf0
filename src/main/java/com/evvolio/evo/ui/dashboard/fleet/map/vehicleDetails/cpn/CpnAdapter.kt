/*
 * Turns a flat list of custom performance notifications into rows for a RecyclerView.
 * setNotifications sorts, groups and flattens the input into summary and notification rows. The
 * RecyclerView then asks getItemViewType for each row's layout, onCreateViewHolder inflates it,
 * and onBindViewHolder lets the row bind itself to the holder. The formatter is injected in init,
 * before any rows can be built.
 */
package com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.cpn

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evvolio.evo.App
import com.evvolio.evo.ViewIds
import com.evvolio.evo.data.models.customPerformanceNotifications.CustomPerformanceNotification
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.cpn.adapter.CpnItem
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.cpn.adapter.ListItem
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.cpn.adapter.SummaryItem
import com.evvolio.evo.util.ui.VehicleCardFormatter
import com.cnhind.afsconnectmobile.R
import javax.inject.Inject

/**
 * A vehicle's notifications grouped by rule: a summary row (rule name, newest date) heads each
 * group's rows, newest first.
 */
class CpnAdapter(private val onCpnClicked: (CustomPerformanceNotification) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set by the init block; reading it before injection throws, so every instance gets it from
     * its constructor.
     */
    @Inject lateinit var vehicleHelper: VehicleCardFormatter

    private var items: List<ListItem> = emptyList()

    init {
        App.getAppComponent()!!.inject(this)
    }

    /**
     * Example: A (rule X, newest), B (rule Y) and C (rule X, oldest) sort to A, B, C. groupBy
     * keeps first-seen key order, giving the rows Summary X (index 0), A, C, Summary Y (index 3),
     * B, where each row carries its header's index. An empty list clears the adapter.
     */
    fun setNotifications(notifications: List<CustomPerformanceNotification>) {
        val rows = ArrayList<ListItem>()
        // Notifications without a rule share the group keyed by the formatter's default text.
        notifications.sortedByDescending { it.notificationDate }
            .groupBy { it.rule?.name ?: vehicleHelper.getDefaultText() }
            .forEach { (ruleName, group) ->
                val header = rows.size
                // Sorting before grouping makes each group's first element its newest, so that
                // date heads the group.
                rows.add(SummaryItem(ruleName, vehicleHelper.formatDateTime(group.first().notificationDate), header))
                group.forEach { rows.add(CpnItem(it, header)) }
            }
        items = rows
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].type()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Type 0 gets the summary layout; every other type gets the notification card.
        return if (viewType == 0) {
            CpnSummaryViewHolder(inflater.inflate(R.layout.view_cpn_summary_card, parent, false))
        } else {
            CpnViewHolder(inflater.inflate(R.layout.view_cpn_card, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        items[position].bind(holder)
    }

    inner class CpnViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        fun bind(cpn: CustomPerformanceNotification) {
            view.findViewById<TextView>(ViewIds.cpn_title_text).text = cpn.rule?.name ?: vehicleHelper.getDefaultText()
            view.findViewById<TextView>(ViewIds.cpn_body_text).text = vehicleHelper.formatCanRule(cpn.rule?.canRule)
            view.findViewById<TextView>(ViewIds.cpn_timestamp).text = vehicleHelper.formatDateTime(cpn.notificationDate)
            // Replaced on each bind, so a recycled view reports the notification it now shows.
            view.setOnClickListener { onCpnClicked(cpn) }
        }
    }

    inner class CpnSummaryViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        fun bind(title: String, date: String) {
            view.findViewById<TextView>(ViewIds.custom_performance_notification_header_text).text = title
            view.findViewById<TextView>(ViewIds.custom_performance_notification_date_text).text = date
        }
    }
}
