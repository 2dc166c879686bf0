/*
 * One parameter entry from a vehicle's JSON "parameters" list. The properties are read-only vals
 * with null defaults, so only Gson fills them, by reflection, and a key missing from the JSON
 * stays null.
 */
package com.evvolio.evo.data.models.vehicles

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class VehicleParameters : Serializable {

    @SerializedName("category")
    val category: String? = null

    @SerializedName("code")
    val code: String? = null

    @SerializedName("label")
    val label: String? = null

    @SerializedName("muCode")
    val muCode: String? = null

    @SerializedName("unit")
    val unit: String? = null

    @SerializedName("uomCode")
    val uomCode: String? = null

    @SerializedName("value")
    val value: Double? = null

    @SerializedName("valueType")
    val valueType: String? = null
}
