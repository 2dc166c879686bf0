/*
 * Holds one rule condition read with Gson: a unit code and label, its family, a comparison, a
 * threshold kept as text and a duration in milliseconds.
 */
package com.evvolio.evo.data.models.customPerformanceNotifications

import com.google.gson.annotations.SerializedName

class CanRule {

    @SerializedName("muCode")
    var muCode: String? = null

    @SerializedName("muLabel")
    var muLabel: String? = null

    @SerializedName("familyName")
    var familyName: String? = null

    @SerializedName("familyCode")
    var familyCode: String? = null

    @SerializedName("condition")
    var condition: String? = null
        set(value) {
            // The stored value is always null or one of the readable phrases. A value equal to an
            // abbreviation constant becomes its phrase, and any other value, including null,
            // becomes null.
            field = when (value) {
                GREATER_THAN_ABBR -> GREATER_THAN
                LESS_THAN_ABBR -> LESS_THAN
                EQUAL_TO_ABBR -> EQUAL_TO
                else -> null
            }
        }

    @SerializedName("numericThreshold")
    var numericThreshold: String? = null

    @SerializedName("durationMs")
    var durationMs: Int? = null

    /**
     * The abbreviation constants are what the condition setter accepts as input, and the phrases
     * are what it stores.
     */
    companion object {
        const val GREATER_THAN_ABBR = ""
        const val LESS_THAN_ABBR = ""
        const val EQUAL_TO_ABBR = ""
        const val GREATER_THAN = "greater than"
        const val LESS_THAN = "less than"
        const val EQUAL_TO = "equal to"
    }
}
