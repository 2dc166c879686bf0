/*
 * Fuel report for a time range, parsed by Gson and stored by Room in the fuel table; vehicleId is
 * the key, so each vehicle holds one row at a time.
 */
package com.evvolio.evo.data.models.report

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

@Entity(tableName = "fuel")
class Fuel {
    @SerializedName("start")
    var start: String? = null
    @SerializedName("end")
    var end: String? = null
    @SerializedName("step")
    var step: Long? = null
    @SerializedName("summary")
    var summary: FuelSummary? = null
    /**
     * Per-interval amounts, each with its own start, end, duration and burned value.
     */
    @SerializedName("buckets")
    var buckets: List<FuelBucket>? = null
    @SerializedName("families")
    var families: FuelFamilies? = null

    //Matches the fuel to its vehicle; not part of the Api response.
    @PrimaryKey
    var vehicleId: String = ""


}
