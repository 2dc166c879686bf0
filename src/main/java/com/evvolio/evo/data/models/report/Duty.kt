package com.evvolio.evo.data.models.report

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

/**
 * Keyed by vehicleId, so the table holds at most one duty per vehicle. A later insert for the same
 * vehicle replaces it.
 */
@Entity(tableName = "duty")
class Duty {
    @SerializedName("start")
    var start: String? = null
    @SerializedName("end")
    var end: String? = null
    @SerializedName("step")
    var step: Long? = null
    /**
     * Defaults to empty rather than null when the key is absent.
     */
    @SerializedName("summary")
    var summary: List<DutySummary> = listOf()
    @SerializedName("segments")
    var segments: List<DutySegment> = listOf()

    //Matches the duty to its vehicle; not part of the Api response.
    @PrimaryKey
    var vehicleId: String = ""
}
