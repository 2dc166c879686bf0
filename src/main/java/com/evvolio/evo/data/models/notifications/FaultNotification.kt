/*
 * Gson model carrying read and unread counts; each stays null when its JSON key is missing.
 */
package com.evvolio.evo.data.models.notifications

import com.google.gson.annotations.SerializedName

class FaultNotification {
    @SerializedName("readCount")
    var readCount: Int? = null

    @SerializedName("unreadCount")
    var unreadCount: Int? = null
}
