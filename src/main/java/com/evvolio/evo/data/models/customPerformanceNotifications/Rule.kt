/*
 * Gson model for a rule with id, name, type and a nested canRule. Each field stays null when its
 * JSON key is missing.
 */
package com.evvolio.evo.data.models.customPerformanceNotifications

import com.google.gson.annotations.SerializedName

class Rule {

    @SerializedName("id")
    var id: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("type")
    var type: String? = null

    @SerializedName("canRule")
    var canRule: CanRule? = null
}
