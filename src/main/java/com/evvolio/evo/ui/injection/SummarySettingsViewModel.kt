/*
 * Turns the summary settings into JSON with Gson and stores each result as a string in the Tray
 * AppPreferences it is given. The widget list goes under "widgets_order_pref" and the categories
 * under "vehicle_type_pref".
 */
package com.evvolio.evo.ui.injection

import androidx.lifecycle.ViewModel
import com.evvolio.evo.ui.summary.Category
import com.evvolio.evo.ui.summary.model.SummaryWidget
import com.google.gson.Gson
import net.grandcentrix.tray.AppPreferences

class SummarySettingsViewModel(private val appPreferences: AppPreferences) : ViewModel() {

    fun saveWidgetOrder(orderList: List<SummaryWidget>) {
        val widgetsJson = Gson().toJson(orderList)
        // Each save overwrites the earlier value, and the JSON keeps the list order, which is how
        // the widget order is stored.
        appPreferences.put("widgets_order_pref", widgetsJson)
    }

    fun saveVehicleTypes(categories: ArrayList<Category>) {
        val vehicleTypeJson = Gson().toJson(categories)
        appPreferences.put("vehicle_type_pref", vehicleTypeJson)
    }

}
