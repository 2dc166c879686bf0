/*
 * Forwards each request straight to the notification repository and returns its LiveData
 * unchanged; the view model itself stores nothing.
 */
package com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.cpn

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.evvolio.evo.data.models.Resource
import com.evvolio.evo.data.models.customPerformanceNotifications.CustomPerformanceNotification
import com.evvolio.evo.data.models.vehicles.Vehicle
import com.evvolio.evo.repository.PerformanceNotificationRepository

/**
 * Custom performance notifications: a vehicle's list, or one by id.
 */
class CpnViewModel(private val repository: PerformanceNotificationRepository) : ViewModel() {

    /**
     * CpnListFragment calls this again on each vehicle change, after dropping its observers of the
     * previous result.
     */
    fun getVehicleNotifications(vehicle: Vehicle): LiveData<Resource<List<CustomPerformanceNotification>>> =
        repository.getVehicleNotifications(vehicle)

    fun getCpn(cpnId: String): LiveData<Resource<CustomPerformanceNotification>> =
        repository.getCustomPerformanceNotification(cpnId)
}
