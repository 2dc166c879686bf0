/*
 * Elapsed amount recorded for one status name in a duty report.
 */
package com.evvolio.evo.data.models.report

import com.google.gson.annotations.SerializedName

class DutySummary {
    @SerializedName("elapsed")
    var elapsed: Double? = null
    @SerializedName("statusName")
    var statusName: String? = null
}
