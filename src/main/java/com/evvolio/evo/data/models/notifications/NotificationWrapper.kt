/*
 * Groups the VehicleNotification entries of one notification type under that type's string.
 */
package com.evvolio.evo.data.models.notifications

import com.google.gson.annotations.SerializedName

class NotificationWrapper {
    @SerializedName("notificationType")
    var notificationType: String? = null

    @SerializedName("vehicles")
    var vehicles: List<VehicleNotification>? = null
}
