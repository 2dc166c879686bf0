/*
 * Gson model for one day's notifications, grouped by type into NotificationWrapper entries.
 */
package com.evvolio.evo.data.models.notifications

import com.google.gson.annotations.SerializedName

class NotificationDay(@SerializedName("day") var day: String? = null, @SerializedName("notificationTypes") var notificationTypes: List<NotificationWrapper>? = null)
