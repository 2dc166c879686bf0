/*
 * Shows one card per vehicle type with its type label, icon and up to two custom parameter labels,
 * and reports card taps by vehicle type code. Assigning vehicleTypes redraws the whole list, and
 * each VehicleTypeViewHolder.bind fills its card from one CanFamilyCodesPref, using
 * resolveIconName to turn the type code into a drawable name.
 */
package com.evvolio.evo.ui.dashboard.fleet.vehicleList.settings.customParams

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.evvolio.evo.App
import com.evvolio.evo.data.models.vehicles.CustomParams.CanFamilyCodesPref
import com.evvolio.evo.util.ui.VehicleCardFormatter
import com.cnhind.afsconnectmobile.R
import com.google.android.material.card.MaterialCardView
import javax.inject.Inject

class VehicleTypeAdapter(
    val context: Context,
    val vehicleTypeClickedListener: VehicleTypeClickListener
) :
    androidx.recyclerview.widget.RecyclerView.Adapter<VehicleTypeAdapter.VehicleTypeViewHolder>() {
    @Inject
    lateinit var vehicleHelper: VehicleCardFormatter
    var vehicleTypes: List<CanFamilyCodesPref> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = vehicleTypes.size

    init {
        App.appComponent!!.inject(this)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): VehicleTypeViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view =
            inflater.inflate(R.layout.view_vehicle_custom_parameters_card, parent, false)
        return VehicleTypeViewHolder(view)
    }

    override fun onBindViewHolder(holder: VehicleTypeViewHolder, position: Int) =
        holder.bind(vehicleTypes[position])

    inner class VehicleTypeViewHolder(view: View) :
        androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {
        fun bind(customParams: CanFamilyCodesPref) {
            val layout =
                itemView.findViewById<FrameLayout>(com.evvolio.evo.ViewIds.vehicle_card_status_ring)
            // The status ring always gets the off drawable; nothing in this adapter reads a
            // status.
            layout.background =
                context.resources.getDrawable(R.drawable.ic_status_off, null)

            // Label, icon and tap handler are set only when a type code exists; getIdentifier
            // turns the resolved drawable name into a resource id.
            if (customParams.vehicleTypeCode != null) {
                itemView.findViewById<TextView>(com.evvolio.evo.ViewIds.vehicle_type).text = vehicleHelper.getVehicleTypeLabel(customParams.vehicleTypeCode!!)
                itemView.findViewById<AppCompatImageView>(com.evvolio.evo.ViewIds.vehicle_card_image)
                    .setImageResource(
                        itemView.context.resources.getIdentifier(
                            resolveIconName(itemView.context, customParams.vehicleTypeCode!!),
                            "drawable",
                            itemView.context.packageName
                        )
                    )
                itemView.findViewById<MaterialCardView>(com.evvolio.evo.ViewIds.custom_param_card)
                    .setOnClickListener { vehicleTypeClickedListener.onVehicleTypeClicked(customParams.vehicleTypeCode!!) }
            }

            // Both labels are cleared first because holders are recycled and a type may fill only
            // one slot, or none.
            itemView.findViewById<TextView>(com.evvolio.evo.ViewIds.custom_param_one).text =
            ""
            itemView.findViewById<TextView>(com.evvolio.evo.ViewIds.custom_param_two).text =
            ""
            customParams.canFamilyCodes?.let {
                if (it.isNotEmpty()) {
                    // Entries are placed by their index field, not list order: index 1 fills the
                    // first label, index 2 the second, other values are ignored, and a later entry
                    // with the same index overwrites an earlier one.
                    for (i in it.indices) {
                        if (it[i].index == 1) itemView.findViewById<TextView>(com.evvolio.evo.ViewIds.custom_param_one).text =
                            vehicleHelper.getCustomParamLabel(it[i].code!!)
                        if (it[i].index == 2) itemView.findViewById<TextView>(com.evvolio.evo.ViewIds.custom_param_two).text =
                            vehicleHelper.getCustomParamLabel(it[i].code!!)
                    }
                }
            }
        }
    }

    /**
     * Tries up to three names, each checked with getIdentifier, which gives 0 for an unknown name.
     * The tested literal contains Afs and not Plm, so the tries are ic_vehicle_csag_ plus the code
     * lower-cased with spaces as underscores, then ic_vehicle_nhag_ plus the code, then the
     * default tractor icon. Example: code Combine Harvester first tries
     * ic_vehicle_csag_combine_harvester.
     */
    fun resolveIconName(context: Context, vehicleTypeCode: String): String {
        // Drawable naming: ic_vehicle_<brand>_<lower-case vehicle type code>
        val brand = if ("prodReleaseAfs".contains("Afs")) "csag" else ""
        val group = if ("prodReleaseAfs".contains("Plm")) "nhag" else ""
        var name = "ic_vehicle_" + brand + group + ("_" + vehicleTypeCode).replace(" ", "_").lowercase()
        if (context.resources.getIdentifier(name, "drawable", context.packageName) == 0) {
            var brand2 = "csag"
            if ("prodReleaseAfs".contains("Afs")) brand2 = "nhag"
            name = "ic_vehicle_" + brand2 + ("_" + vehicleTypeCode).replace(" ", "_").lowercase()
        }
        if (context.resources.getIdentifier(name, "drawable", context.packageName) == 0)
            name = context.resources.getResourceEntryName(R.drawable.ic_vehicle_tractor_default)
        return name
    }


    /**
     * Receives the tapped card's vehicle type code, which is never null because the listener is
     * only set when the code exists.
     */
    interface VehicleTypeClickListener {
        fun onVehicleTypeClicked(vehicleType: String)
    }

}
