/*
 * Holds the family descriptions for the burned and rate values of a fuel report.
 */
package com.evvolio.evo.data.models.report

import com.google.gson.annotations.SerializedName

class FuelFamilies {
    @SerializedName("burned")
    var burned: FuelFamilyBurned? = null
    @SerializedName("rate")
    var rate: FuelFamilyRate? = null
}
