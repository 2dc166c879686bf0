/*
 * Room entity for stored custom performance notifications, keyed by the id passed to the
 * constructor. The vehicleId column is what the DAO filters on.
 */
package com.evvolio.evo.data.models.customPerformanceNotifications

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

import java.util.Date

@Entity(tableName = "Custom_Performance_Notifications_DbTable")
class CustomPerformanceNotification(id: String) {
    @PrimaryKey @field:SerializedName("id") var id = id
    @ColumnInfo(name = "vehicleId")
    @SerializedName("vehicleId")
    var vehicleId: String? = null

    @field:SerializedName("notificationDate")
    var notificationDate: Date? = null

    /**
     * Room needs type converters to store this nested object and the date.
     */
    @field:SerializedName("rule")
    var rule: Rule? = null
}
