/*
 * Saves custom parameters through the vehicle repository and relays the outcome into result. It
 * also stores the widget order as JSON in app preferences. Each loadCustomVehicles call detaches
 * the observer from the previous save's LiveData before observing the new one, so result reflects
 * only the latest request.
 */
package com.evvolio.evo.ui.dashboard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import net.grandcentrix.tray.AppPreferences
import com.evvolio.evo.data.models.Error
import com.evvolio.evo.data.models.Resource
import com.evvolio.evo.data.models.Success
import com.evvolio.evo.data.models.vehicles.CustomParams.CustomParameters
import com.evvolio.evo.repository.UserRepository
import com.evvolio.evo.repository.VehicleRepository
import com.evvolio.evo.ui.summary.model.SummaryWidget as WidgetOrder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class WidgetOrderViewModel(userProfileRepository: UserRepository,
                           private val vehicleRepository: VehicleRepository,
                           private val appPreferences: AppPreferences) : ViewModel() {

    val result = MutableLiveData<Resource<Unit>>()
    var selectedVehicleType: String? = null
        private set

    private var sourceLiveData: LiveData<Resource<Unit>>? = null
    private var resultObserver: Observer<Resource<Unit>>? = null

    fun loadCustomVehicles(customParams: CustomParameters, vehicleTypeSelected: String) {
        // observeForever has no lifecycle to end it, so the old observer is removed here by hand.
        resultObserver?.let { observer ->
            sourceLiveData?.removeObserver(observer)
        }
        // Only Success and Error are forwarded to result; any other resource type is ignored.
        resultObserver = Observer { vehicleResource: Resource<Unit> ->
            when (vehicleResource) {
                is Success -> result.value = vehicleResource
                is Error -> result.value = vehicleResource
                else -> {}
            }
        }
        this.selectedVehicleType = vehicleTypeSelected
        sourceLiveData = vehicleRepository.saveCustomParameters(customParams)
        resultObserver?.let { observer ->
            sourceLiveData?.observeForever(observer)
        }
    }


    /**
     * Returns an empty list when nothing was saved. The TypeToken gives Gson the element type, so
     * entries are read back as WidgetOrder objects.
     */
    fun getWidgetOrder() : List<WidgetOrder> {
        val gson = Gson()
        return if (appPreferences.contains("widgets_order_pref")) {
            gson.fromJson(appPreferences.getString("widgets_order_pref"), object: TypeToken<List<WidgetOrder>>() {}.type) as List<WidgetOrder>
        } else {
            arrayListOf()
        }
    }

    fun saveWidgetOrder(orderList: List<WidgetOrder>) {
        val gson = Gson()
        val json: String = gson.toJson(orderList)
        // Replaces the whole stored list under the key that getWidgetOrder reads.
        appPreferences.put("widgets_order_pref", json)
    }
}
