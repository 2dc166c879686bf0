// Stands in for the Kotlin Android Extensions synthetic properties of layout activity_main (the plugin cannot run under Maven).
@file:Suppress("ObjectPropertyName")

package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.widget.FrameLayout
import com.cnhind.afsconnectmobile.R
import com.evvolio.evo.ui.views.TooltipView

val Activity.dashboard_fleet_tooltip: FrameLayout get() = findViewById<FrameLayout>(R.id.dashboard_fleet_tooltip)!!
val Activity.fleet_tooltip_edit: TooltipView get() = findViewById<TooltipView>(R.id.fleet_tooltip_edit)!!
val Activity.fleet_tooltip_search: TooltipView get() = findViewById<TooltipView>(R.id.fleet_tooltip_search)!!
