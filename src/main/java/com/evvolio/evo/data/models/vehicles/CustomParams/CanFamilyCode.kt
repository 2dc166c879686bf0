/*
 * Gson model of one indexed code; fields stay null when absent.
 */
package com.evvolio.evo.data.models.vehicles.CustomParams

import com.google.gson.annotations.SerializedName

class CanFamilyCode {
    @SerializedName("index")
    var index: Int? = null
    @SerializedName("code")
    var code: String? = null
}
