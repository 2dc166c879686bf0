package com.evvolio.evo.util.ui

import com.evvolio.evo.data.models.vehicles.jsonParams.VehicleConfiguration

/**
 * Which parameters the vehicle detail tabs show for each vehicle type.
 */
interface VehicleConfigProvider {
    fun getVehicleConfiguration(): VehicleConfiguration?
}
