/*
 * One status period of a duty report: start and end parsed into Date by Gson, a duration and a
 * status name.
 */
package com.evvolio.evo.data.models.report

import com.google.gson.annotations.SerializedName
import java.util.Date

class DutySegment {
    @SerializedName("start")
    var start: Date? = null

    @SerializedName("end")
    var end: Date? = null

    @SerializedName("duration")
    var duration: Double? = null

    @SerializedName("statusName")
    var statusName: String? = null
}
