/*
 * Gson model describing the burned-fuel family: code and name, two flags, a conversion offset and
 * scale, and the user unit's code and label.
 */
package com.evvolio.evo.data.models.report

import com.google.gson.annotations.SerializedName

class FuelFamilyBurned {
    @SerializedName("familyCode")
    var familyCode: String? = null
    @SerializedName("familyName")
    var familyName: String? = null
    /**
     * Both flags are nullable Booleans, so null means the key was absent rather than false.
     */
    @SerializedName("confidential")
    var confidential: Boolean? = null
    @SerializedName("oneshot")
    var oneshot: Boolean? = null
    @SerializedName("conversionOffset")
    var conversionOffset: Double? = null
    @SerializedName("conversionScale")
    var conversionScale: Double? = null
    @SerializedName("userMuUnitCode")
    var userMuUnitCode: String? = null
    @SerializedName("userMuUnitLabel")
    var userMuUnitLabel: String? = null
}
