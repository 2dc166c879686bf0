/*
 * Shows vehicle-type categories as toggleable chips in a RecyclerView and reports the whole list
 * to a listener after every change. Each category's selected value has three states: null means no
 * filter is active, true means chosen, and false means not chosen while another category is. The
 * list is built once from the view model, taking selections saved there, and every click or clear
 * rewrites the states, redraws the rows and invokes the listener.
 */
package com.evvolio.evo.ui.summary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.evvolio.evo.app.analytics.AnalyticsTracker
import com.evvolio.evo.util.ui.VehicleCardFormatter
import com.cnhind.afsconnectmobile.R

class CategoryAdapter(viewModel: VehicleListViewModel?, val vehicleHelper: VehicleCardFormatter, val analytics: AnalyticsTracker, private val selectionListener: ((categories: ArrayList<Category>) -> Unit)?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val categories = ArrayList<Category>()
    /**
     * Saved selections from the view model, read only while the list is built; null when there is
     * no view model.
     */
    private var selectedCategories: ArrayList<Category>? = null

    init {
        selectedCategories = viewModel?.loadVehicleTypes()

        (viewModel?.categories?.values ?: emptyList<Category>()).forEach { category ->
            selectedCategories?.apply {
                // A category becomes selected when a saved entry with the same key is selected;
                // otherwise it keeps the value it already had.
                forEach { filterable ->
                    if (filterable.key == category.key && filterable.selected == true) {
                        category.selected = true
                        return@forEach
                    }
                }
            }
            categories.add(category)
        }
    }

    override fun getItemCount() = categories.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CategoryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.category_item, parent, false))
    }

    /**
     * Rebinds every row, then passes the listener the adapter's own live list.
     */
    fun dispatchSelection() {
        notifyDataSetChanged()
        selectionListener?.invoke(categories)
    }

    /**
     * Setting every item to null returns to the unfiltered state, drawn as all inactive.
     */
    fun clearSelection() {
        categories.forEach { it.selected = null }

        dispatchSelection()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val category = categories[position]
        (holder as CategoryViewHolder).bind(category)
    }

    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val title: TextView = itemView.findViewById(R.id.category_item_text)
        private val container: View = itemView.findViewById(R.id.category_item)

        fun bind(category: Category) {
            title.text = vehicleHelper.getVehicleTypeLabel(category.key)

            // Null and false both use the inactive style; only true is highlighted.
            if(category.selected != true) {
                container.setBackgroundResource(R.drawable.category_item_inactive_background)
                title.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorPrimary))
            } else {
                container.setBackgroundResource(R.drawable.category_item_active_background)
                title.setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
            }

            container.setOnClickListener {
                // Example with A, B and C all null: clicking A makes A true and B and C false;
                // clicking B next makes B true and leaves A true, because only the clicked key is
                // toggled.
                categories.forEach { filterable ->
                    if (filterable.key == category.key) {
                        // A null state counts as unselected, so the first click turns it on.
                        val selected = filterable.selected ?: false
                        filterable.selected = ! selected

                        analytics.logEvent("summary_widget_filter", Bundle().apply {
                            putString("vehicle_type", filterable.key)
                            putString("enabled", if(filterable.selected == true) "true" else "false")
                        })
                    } else if (filterable.selected != true) {
                        filterable.selected = false
                    }
                }

                // when every category ends up deselected, go back to the unfiltered state
                val selectedCategories = categories.filter { it.selected == false }
                // The local list holds only the false entries, so equal size means none is true or
                // null; with A true and B and C false, clicking A again leaves all three false,
                // and they are reset to null.
                if (selectedCategories.size == categories.size) {
                    categories.forEach {filterable -> filterable.selected = null }
                }

                dispatchSelection()
            }
        }
    }
}
