/*
 * Gson model of a "vehicles" array; data-class equality compares that array by reference.
 */
package com.evvolio.evo.data.models.vehicles.jsonParams

import com.google.gson.annotations.SerializedName

data class VehicleConfiguration(
    @SerializedName("vehicles") val vehicleParams : Array<VehicleParams>
)
