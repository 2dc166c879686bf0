/*
 * Shows fleets as rows in a RecyclerView, with a search filter and a confirm dialog for switching
 * the selected company. setFleets sorts the incoming list, may prepend an "all companies" row,
 * marks the default and selected rows from names stored in preferences, and keeps a full copy in
 * allFleets. filter rebuilds visibleFleets from that copy. Confirming a choice stores the name,
 * moves the selected flag, raises pendingReload and navigates back through the activity.
 */
package com.evvolio.evo.ui.company

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.evvolio.evo.App
import com.evvolio.evo.ViewIds
import com.evvolio.evo.data.models.vehicles.Fleet
import com.evvolio.evo.ui.MainActivity
import com.cnhind.afsconnectmobile.R
import net.grandcentrix.tray.AppPreferences

class CompanySelectAdapter(
    val appPreferences: AppPreferences,
    private val activity: MainActivity,
    private val emptyResultsHandler: (Int) -> Unit
) :
    RecyclerView.Adapter<CompanySelectAdapter.CompanyViewHolder>() {
    /**
     * Row with id -1 whose name comes from a string resource; it is matched by name, both when
     * deciding whether to prepend it and when restoring the selection from preferences.
     */
    private val allCompaniesFleet = Fleet(-1).apply { name = App.getInstance()!!.getString(R.string.all_companies) }
    private var allFleets = emptyList<Fleet>()
    /**
     * The list the rows show; filter clears and refills it in place, while allFleets stays the
     * unfiltered source.
     */
    private var visibleFleets = mutableListOf<Fleet>()

    /**
     * Set only after a confirmed load and never cleared here, so the owner must read and reset it.
     */
    var pendingReload: Boolean = false

    inner class CompanyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val text: TextView = view.findViewById(ViewIds.company_row_company_name)
        /**
         * Views are looked up by id on every bind, and the click listener is replaced so a
         * recycled holder opens the dialog for the fleet it now shows.
         */
        fun bind(f: Fleet) {
            text.text = f.name

            val isSelected = f.isSelected
            val selectedImageView = itemView.findViewById<ImageView>(ViewIds.is_selected)
            val isDefault = f.isDefault
            val isDefaultTextView = itemView.findViewById<TextView>(ViewIds.is_default)

            if (isSelected) {
                selectedImageView.visibility = View.VISIBLE
            } else {
                selectedImageView.visibility = View.GONE
            }

            if (isDefault) {
                isDefaultTextView.visibility = View.VISIBLE
            } else {
                isDefaultTextView.visibility = View.GONE
            }

            itemView.findViewById<LinearLayout>(ViewIds.company).setOnClickListener { showLoadConfirmation(f) }
        }
    }

    fun setFleets(value: List<Fleet>) {
        // Selection and default are stored as names, so find marks only the first visible fleet
        // with a matching name.
        val selectedCompany = appPreferences.getString("selected_company", null)
        val defaultCompany = appPreferences.getString("default_company", null)

        // set non selected and non default by default
        // the selected and default are determined by preferences
        value.forEach { fleet ->
            fleet.isDefault = false
            fleet.isSelected = false
        }
        // prepend the "all companies" entry when there is more than one fleet
        visibleFleets = value.sortByName().toMutableList().also {
            // Example: fleets "b", "A", "c" sort to A, b, c, and the entry is added at index 0,
            // giving 4 rows; a single fleet, or a list already holding a fleet with that name,
            // gets no extra row.
            val index = it.indexOfFirst { it.name == allCompaniesFleet.name }
            if (index == -1 && it.size > 1) {
                it.add(0, allCompaniesFleet)
            }
        }
        defaultCompany?.let { default ->
            visibleFleets.find { it.name == default }?.let {
                it.isDefault = true
            }
        }
        selectedCompany?.let { selected ->
            visibleFleets.find { it.name == selected }?.let {
                it.isSelected = true
            }
        }

        // allFleets follows each list set, so filter searches the latest one. The copy shares the
        // same Fleet objects, so flags set on either list show in both.
        allFleets = visibleFleets.toList()
        notifyDataSetChanged()
    }

    /**
     * Compares lowercased names, so "alpha" sorts before "Beta"; compareValues puts a null name
     * before any non-null one.
     */
    private fun List<Fleet>.sortByName(): List<Fleet> = this.sortedWith(
        Comparator { a, b ->
            compareValues(
                a.name?.lowercase(),
                b.name?.lowercase()
            )
        }
    )

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CompanyViewHolder = CompanyViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.view_company_row,
            parent,
            false
        )
    )

    override fun onBindViewHolder(holder: CompanyViewHolder, position: Int) =
        holder.bind(visibleFleets[position])

    /**
     * RecyclerView asks for the count on each layout pass, so the handler receives the count after
     * every setFleets or filter, including 0 when a search matches nothing.
     */
    override fun getItemCount(): Int = visibleFleets.size.also { emptyResultsHandler(it) }

    private fun showLoadConfirmation(fleet: Fleet) {
        // Tapping the row that is already selected opens no dialog.
        if (fleet.isSelected) return

        val dialog = MaterialDialog(activity)
        dialog.message(null, activity.getString(R.string.load) + " " + fleet.name + "?")
        dialog.negativeButton(R.string.cancel) { it.dismiss() }
        dialog.positiveButton(R.string.load) {
            appPreferences.put("selected_company", fleet.name)
            // Clears flags across allFleets rather than visibleFleets, so a selected fleet hidden
            // by the current filter is cleared too.
            allFleets.forEach { it.isSelected = false }
            fleet.isSelected = true

            notifyDataSetChanged()

            // Set before onBackPressed so the screen shown after going back can already read it.
            pendingReload = true
            activity.onBackPressed()
        }

        val pbutton = dialog.getActionButton(WhichButton.POSITIVE)
        pbutton.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
        val nbutton = dialog.getActionButton(WhichButton.NEGATIVE)
        nbutton.setTypeface(Typeface.DEFAULT, Typeface.BOLD)

        dialog.show()
    }

    fun filter(text: String?) {
        visibleFleets.clear()
        if (text.isNullOrEmpty()) visibleFleets.addAll(allFleets)
        else {
            for (s in allFleets) {
                // Case-insensitive substring match: "ag" keeps "Agro" and "BAG". A null or empty
                // text restores every fleet.
                if (s.name?.lowercase()?.contains(text.lowercase()) == true)
                    visibleFleets.add(s)
            }
        }
        notifyDataSetChanged()
    }
}
