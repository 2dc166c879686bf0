/*
 * Gson model describing the fuel-rate family: the same fields as FuelFamilyBurned plus familyMin
 * and familyMax bounds.
 */
package com.evvolio.evo.data.models.report

import com.google.gson.annotations.SerializedName

class FuelFamilyRate {
    @SerializedName("familyCode")
    var familyCode: String? = null
    @SerializedName("familyName")
    var familyName: String? = null
    @SerializedName("confidential")
    var confidential: Boolean? = null
    @SerializedName("oneshot")
    var oneshot: Boolean? = null
    @SerializedName("conversionOffset")
    var conversionOffset: Double? = null
    @SerializedName("conversionScale")
    var conversionScale: Double? = null
    /**
     * Both bounds are nullable and are not checked against each other here.
     */
    @SerializedName("familyMin")
    var familyMin: Double? = null
    @SerializedName("familyMax")
    var familyMax: Double? = null
    @SerializedName("userMuUnitCode")
    var userMuUnitCode: String? = null
    @SerializedName("userMuUnitLabel")
    var userMuUnitLabel: String? = null
}
