/*
 * Flags from the vehicle's JSON that Vehicle reads to derive its state. A null deviceType means
 * archived, isSubExpired marks expiry, and only an explicit false in isConnected can mean lost
 * connection.
 */
package com.evvolio.evo.data.models.vehicles

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class VehicleCapabilities : Serializable {

    @SerializedName("deviceType")
    var deviceType: String? = null

    @SerializedName("isDisabled")
    var isDisabled: Boolean? = null

    @SerializedName("isFTEnabled")
    var isFTEnabled: Boolean? = null

    @SerializedName("isSubExpired")
    var isSubExpired: Boolean? = null

    @SerializedName("isConnected")
    var isConnected: Boolean? = null
}
