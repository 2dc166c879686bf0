/*
 * Lists the parameters a user can pick as a vehicle card's custom values, grouped under category
 * headers, and stops new picks once two exist. Setting allowedParameters flattens them into rows
 * of header and parameter items and redraws the list. Setting canFamilyCodes replaces any pick
 * missing from allowedParameters, so allowedParameters should be assigned first. Each row reports
 * its own view type and binds itself, while ParamViewHolder reads canFamilyCodes to show a
 * parameter as picked, selectable or greyed out, and passes taps to ParamClickListener.
 */
package com.evvolio.evo.ui.dashboard.fleet.vehicleList.settings.customParams

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.evvolio.evo.App
import com.evvolio.evo.data.models.vehicles.CustomParams.CanFamilyCode
import com.evvolio.evo.data.models.vehicles.VehicleTypeCustomParams.AllowedParameter
import com.evvolio.evo.ui.dashboard.fleet.vehicleList.settings.customParams.items.AllowedParameterItem
import com.evvolio.evo.ui.dashboard.fleet.vehicleList.settings.customParams.items.CategoryItem
import com.evvolio.evo.ui.dashboard.fleet.vehicleList.settings.customParams.items.ParamItem
import com.evvolio.evo.util.ui.VehicleCardFormatter
import com.evvolio.evo.util.ui.VehicleConfigProvider
import com.cnhind.afsconnectmobile.R
import javax.inject.Inject

class CustomParamsAdapter(
    val context: Context,
    val onCustomParamClickedListener: ParamClickListener
) :
    androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    init {
        // Throws if App.appComponent is still null; injecting here makes vehicleHelper ready
        // before any allowedParameters assignment calls rebuildRows.
        App.appComponent!!.inject(this)
    }

    @Inject
    lateinit var vehicleHelper: VehicleCardFormatter

    @Inject
    lateinit var uiHelper: VehicleConfigProvider

    /**
     * Element 0 is the first pick and element 1 the second; the setter keeps the given list and
     * normalizeSelection edits the code of its elements in place.
     */
    var canFamilyCodes: MutableList<CanFamilyCode> = ArrayList()
        set(value) {
            field = value
            normalizeSelection()
        }

    // Rebuild rows whenever the allowed parameters change
    var allowedParameters: List<AllowedParameter> = ArrayList()
        set(value) {
            field = value
            rebuildRows()
            notifyDataSetChanged()
        }

    /**
     * Flat backing list in which each CategoryItem header is followed by that category's parameter
     * items; adapter positions index straight into it.
     */
    private var rows: MutableList<ParamItem<*>> = ArrayList()

    /**
     * A pick whose code is not in allowedParameters becomes FUEL_LEVEL, or GROUND_SPEED when the
     * other slot already holds FUEL_LEVEL, so both slots do not get the same fallback; an empty
     * list returns at once.
     */
    fun normalizeSelection() {
        if (canFamilyCodes.size == 0) return

        // Reset a selection that is not allowed for this vehicle type.
        canFamilyCodes[0]?.let { first ->
            allowedParameters.find { it.code.equals(first.code) } ?: run {
                canFamilyCodes[0].code = if (canFamilyCodes.getOrNull(1)?.code == "FUEL_LEVEL") "GROUND_SPEED" else "FUEL_LEVEL"
            }
        }

        if (canFamilyCodes.size > 1) {
            canFamilyCodes[1]?.let { second ->
                allowedParameters.find { it.code.equals(second.code) } ?: run {
                    // Checked against the already corrected first slot, so a first slot just reset
                    // to FUEL_LEVEL sends an unknown second pick to GROUND_SPEED.
                    canFamilyCodes[1].code = if (canFamilyCodes[0].code == "FUEL_LEVEL") "GROUND_SPEED" else "FUEL_LEVEL"
                }
            }
        }
    }


    /**
     * Category order and labels come from vehicleHelper; parameters without a code get no row, so
     * such a category can show its header alone.
     */
    fun rebuildRows() {
        rows.clear()
        val cats = vehicleHelper.getSortedNumericCategories(allowedParameters)
        for (cat in cats) {
            val label = vehicleHelper.getCategoryLabel(cat)
            rows.add(CategoryItem(label))
            val items = vehicleHelper.getNumericParametersByCategory(allowedParameters, cat)
            for (param in items) {
                if (param.code != null) {
                    rows.add(AllowedParameterItem(param))
                }
            }
        }
    }

    fun setSelectedType(type: String) { }

    override fun getItemCount() = rows.size

    /**
     * Any view type other than the two ParamItem types throws, so a new row kind needs its own
     * branch here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            ParamItem.TYPES.allowedType() -> {
                val view = inflater.inflate(R.layout.view_custom_param_card, parent, false)
                ParamViewHolder(view)
            }
            ParamItem.TYPES.categoryType() -> {
                val view = inflater.inflate(R.layout.header_custom_param_category, parent, false)
                HeaderViewHolder(view)
            }
            else -> throw RuntimeException("Wrong view type on ${CustomParamsAdapter::class.java.name} onCreateViewHolder")
        }
    }

    override fun getItemViewType(position: Int) = rows[position].type()

    /**
     * The cast is unchecked; it relies on each row's type() matching the holder built in
     * onCreateViewHolder.
     */
    override fun onBindViewHolder(viewHolder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) =
        (rows[position] as ParamItem<androidx.recyclerview.widget.RecyclerView.ViewHolder>).bind(viewHolder)

    inner class HeaderViewHolder(view: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {
        fun bind(title: String) {
            val lbl = itemView.findViewById<TextView>(com.evvolio.evo.ViewIds.header_custom_param_lbl)
            lbl.text = title
        }
    }

    inner class ParamViewHolder(view: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {
        fun bind(allowedParameter: AllowedParameter) {
            // Recycled holders are reset first, then one case applies: a picked code shows the
            // check icon and stays tappable, an unpicked one is tappable while fewer than two are
            // picked, and otherwise its name turns grey and taps do nothing. Example: with picks
            // FUEL_LEVEL and GROUND_SPEED, every other parameter is greyed.
            if (allowedParameter.code != null) {
                // Default no-op listener; replaced below when the parameter can be selected
                itemView.findViewById<LinearLayout>(com.evvolio.evo.ViewIds.custom_param_selection_card).setOnClickListener { }
                val icSelected = itemView.findViewById<ImageView>(com.evvolio.evo.ViewIds.icon_selected)
                icSelected.visibility = View.GONE
                itemView.findViewById<TextView>(com.evvolio.evo.ViewIds.custom_param_name).setTextColor(ContextCompat.getColor(context, R.color.black))
                itemView.findViewById<TextView>(com.evvolio.evo.ViewIds.custom_param_name).text = vehicleHelper.getCustomParamLabelOrEmpty(allowedParameter.code, allowedParameter.name)
                if (canFamilyCodes.any { it.code == allowedParameter.code!! }) {
                    val ic = itemView.findViewById<ImageView>(com.evvolio.evo.ViewIds.icon_selected)
                    ic.visibility = View.VISIBLE
                    itemView.findViewById<LinearLayout>(com.evvolio.evo.ViewIds.custom_param_selection_card)
                        .setOnClickListener { onCustomParamClickedListener.onParamClicked(allowedParameter) }
                } else if (canFamilyCodes.size < 2) {
                    itemView.findViewById<LinearLayout>(com.evvolio.evo.ViewIds.custom_param_selection_card).setOnClickListener { onCustomParamClickedListener.onParamClicked(allowedParameter) }
                } else {
                    itemView.findViewById<TextView>(com.evvolio.evo.ViewIds.custom_param_name).setTextColor(ContextCompat.getColor(context, R.color.medGrey))
                }
            }
        }
    }

    /**
     * Called for taps on both picked and selectable parameters; the adapter does not change
     * canFamilyCodes itself.
     */
    interface ParamClickListener {
        fun onParamClicked(parameter: AllowedParameter)
    }
}
