/*
 * Top-level Gson model: per-day notifications, plus an id read from key "id".
 */
package com.evvolio.evo.data.models.notifications

import com.google.gson.annotations.SerializedName

class NotificationResponse {
    @SerializedName("days")
    var days: List<NotificationDay>? = null

    var id: Int? = null
}
