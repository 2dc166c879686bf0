/*
 * One interval of a fuel report: start and end as Date, its duration and the amount burned.
 */
package com.evvolio.evo.data.models.report

import com.google.gson.annotations.SerializedName
import java.util.Date

class FuelBucket {
    @SerializedName("start")
    var start: Date? = null
    @SerializedName("end")
    var end: Date? = null
    @SerializedName("duration")
    var duration: Double? = null
    @SerializedName("burned")
    var burned: Double? = null
}
