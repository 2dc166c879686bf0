package com.evvolio.evo.data.models.faults

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.evvolio.evo.data.models.vehicles.Vehicle
import com.evvolio.evo.util.ui.TimeFormatter
import com.google.gson.annotations.SerializedName

import java.util.Date

/**
 * An object built based on one returned fault from a call to retrieve fault data via the API.
 * This object serves as a data transfer object via GSON deserialization and also as a database entity
 * for storage and retrieval from the on-device database.
 *
 */
@Entity(tableName = "Faults_DbTable")
class Fault(id: String) {

    /**
     * The primary ID of the fault.
     * The ID is built from the formatted received date and the vehicle ID, joined by an underscore.
     */
    @PrimaryKey
    @field:SerializedName("id")
    var id: String = id

    /**
     * The category of the fault.
     */
    @ColumnInfo(name = "source")
    @field:SerializedName("source")
    var source: String? = null

    /**
     * The fault code.
     */
    @ColumnInfo(name = "code")
    @field:SerializedName("code")
    var code: String? = null

    /**
     * The title of the fault
     */
    @ColumnInfo(name = "title")
    @field:SerializedName("title")
    var title: String? = null

    /**
     * A string representation of the fault severity, such as [HIGH] or [MEDIUM].
     */
    @ColumnInfo(name = "severity")
    @field:SerializedName("severity")
    var severity: String? = null

    /**
     * The message associated with the fault.
     */
    @ColumnInfo(name = "message")
    @field:SerializedName("message")
    var message: String? = null

    /**
     * The vehicle to which the fault belongs.
     */
    @field:SerializedName("assetDetail")
    var assetDetail: Vehicle? = null

    /**
     * The ID of the vehicle associated with the fault.
     */
    @ColumnInfo(name = "vehicleId")
    @field:SerializedName("vehicleId")
    var vehicleId: String? = null

    /**
     * The date on which the fault was received. Setting it also rebuilds [id].
     */
    @field:SerializedName("received")
    var received: Date? = null
        set(value) {
            field = value
            id = "${TimeFormatter.instance.formatDate(received ?: Date())}_${assetDetail?.id}"
        }

    /**
     * The date on which the fault was created. This may be different from the received date.
     */
    @ColumnInfo(name = "created")
    @field:SerializedName("created")
    var created: Date? = null

    /**
     * The number of times the fault has occurred.
     */
    @ColumnInfo(name = "occurrences")
    @field:SerializedName("occurrences")
    var occurrences: Int? = null

    /**
     * Indicates whether the fault is still active on the vehicle.
     */
    @ColumnInfo(name = "active")
    @field:SerializedName("active")
    var active: Boolean? = null

    companion object {
        var HIGH = "HIGH"
            private set
        var MEDIUM = "MEDIUM"
            private set
        var LOW = ""
            private set
    }
}
