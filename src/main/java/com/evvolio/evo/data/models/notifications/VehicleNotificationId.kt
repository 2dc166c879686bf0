/*
 * Gson model carrying one id from the JSON key "id", which stays null when the key is absent.
 */
package com.evvolio.evo.data.models.notifications

import com.google.gson.annotations.SerializedName

class VehicleNotificationId {
    @SerializedName("id")
    var id: String? = null
}
