/*
 * Vehicle notification parsed by Gson and stored as a faultCounts row; a null constructor id lets
 * Room generate the key.
 */
package com.evvolio.evo.data.models.notifications

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

@Entity(tableName = "faultCounts")
class VehicleNotification(id: Int? = null) {
    @SerializedName("severity")
    var severity: NotificationSeverity? = null

    @SerializedName("vehicle")
    var vehicle: VehicleNotificationId? = null

    @PrimaryKey(autoGenerate = true)
    var id: Int? = id
}
