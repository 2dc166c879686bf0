/*
 * Totals for a fuel report: amount burned and elapsed value, each null when absent.
 */
package com.evvolio.evo.data.models.report

import com.google.gson.annotations.SerializedName

class FuelSummary {
    @SerializedName("burned")
    var burned: Double? = null
    @SerializedName("elapsed")
    var elapsed: Double? = null
}
