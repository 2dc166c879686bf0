/*
 * Gson model of one parameter a vehicle type allows. Every field is nullable and is left null when
 * its key is missing from the JSON.
 */
package com.evvolio.evo.data.models.vehicles.VehicleTypeCustomParams

import com.google.gson.annotations.SerializedName

class AllowedParameter {
    @SerializedName("index") var index: Int? = null
    @SerializedName("code") var code: String? = null
    @SerializedName("valueType") var valueType: String? = null
    @SerializedName("name") var name: String? = null
    @SerializedName("category") var category: String? = null
}
