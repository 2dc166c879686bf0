/*
 * Gson model of one vehicles entry: a vehicleType string and its general list of strings.
 */
package com.evvolio.evo.data.models.vehicles.jsonParams

import com.google.gson.annotations.SerializedName

data class VehicleParams (
    @SerializedName("general") val general : ArrayList<String>,
    @SerializedName("vehicleType") val vehicleType : String
)
