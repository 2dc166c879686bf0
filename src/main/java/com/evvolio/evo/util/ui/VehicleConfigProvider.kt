package com.evvolio.evo.util.ui

import com.evvolio.evo.data.models.vehicles.jsonParams.VehicleConfiguration

/**
 * Gives the vehicle detail tabs their per-vehicle-type parameter lists.
 */
interface VehicleConfigProvider {
    fun getVehicleConfiguration(): VehicleConfiguration?
}
