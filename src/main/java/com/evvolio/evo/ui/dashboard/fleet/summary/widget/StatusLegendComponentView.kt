/*
 * Shows one legend entry: a badge view beside a text label, both from the inflated layout. The
 * constructor fills them from XML attributes. setStatus later replaces both from a vehicle status
 * string, and the last call wins.
 */
package com.evvolio.evo.ui.dashboard.fleet.summary.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.evvolio.evo.AppStyleables
import com.evvolio.evo.data.models.vehicles.VehicleStatus
import com.cnhind.afsconnectmobile.R

class StatusLegendComponentView : LinearLayout {

    var titleTxt : TextView
    var badge : View

    constructor(context : Context?): this(context, null)

    /**
     * The layout is inflated first because the title and badge views only exist after that. A null
     * context gives no TypedArray, so the label stays empty and the badge has no background.
     */
    constructor(context : Context?, attr : AttributeSet?) : super(context, attr) {
        View.inflate(context, R.layout.view_status_legend_component, this)
        var title : CharSequence? = null
        var iconDrawable : Drawable? = null
        val typedArray : TypedArray? = context?.obtainStyledAttributes(attr,AppStyleables.StatusLegendComponentView)
        typedArray?.apply {
            title = getText(R.styleable.StatusLegendComponentView_legendText)
            iconDrawable = getDrawable(R.styleable.StatusLegendComponentView_legendDrawable)
        }

        titleTxt = findViewById<TextView>(R.id.view_status_legend_title)
        titleTxt.text = title

        badge = findViewById<View>(R.id.view_status_legend_badge)
        badge.background = iconDrawable

        // Zero width with weight 1 makes several entries in a LinearLayout row share its width
        // equally; three entries take a third each. A parent that supplies its own params replaces
        // these.
        layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)

        // Recycled only after both values were read; the array must not be used after this.
        typedArray?.recycle()
    }

    /**
     * Compares the string with each VehicleStatus value. A string that matches none leaves the
     * badge and label unchanged.
     */
    fun setStatus(status : String) {
        when (status) {
            VehicleStatus.WORKING.value -> {
                badge.setBackgroundResource(R.drawable.card_item_status_working)
                titleTxt.text=context.getString(R.string.vehicle_status_in_work)
            }
            VehicleStatus.TRAVELING.value -> {
                badge.setBackgroundResource(R.drawable.card_item_status_traveling)
                titleTxt.text=context.getString(R.string.vehicle_status_traveling)
            }
            VehicleStatus.MOVING.value -> {
                badge.setBackgroundResource(R.drawable.card_item_status_moving)
                titleTxt.text=context.getString(R.string.vehicle_status_moving)

            }
            VehicleStatus.KEYON.value -> {
                badge.setBackgroundResource(R.drawable.card_item_status_key_on)
                titleTxt.text=context.getString(R.string.vehicle_status_key_on)
            }
            VehicleStatus.IDLE.value -> {
                badge.setBackgroundResource(R.drawable.card_item_status_idle)
                titleTxt.text=context.getString(R.string.vehicle_status_idle)
            }
            VehicleStatus.OFF.value -> {
                badge.setBackgroundResource(R.drawable.card_item_status_off)
                titleTxt.text=context.getString(R.string.vehicle_status_off)
            }
        }
    }
}
