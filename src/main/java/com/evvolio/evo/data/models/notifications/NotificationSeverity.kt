/*
 * Maps only the JSON "HIGH" key to a FaultNotification pair of counts.
 */
package com.evvolio.evo.data.models.notifications

import com.google.gson.annotations.SerializedName

class NotificationSeverity {
    @SerializedName("HIGH")
    var highSeverity: FaultNotification? = null
}
