/*
 * Vehicle status received through Gson, holding a name and an id, plus a display order derived
 * from the name.
 */
package com.evvolio.evo.data.models.vehicles

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Status : Serializable {

    @SerializedName("name")
    var name: String? = null

    @SerializedName("id")
    var id: Int? = null

    /**
     * The getter ignores any assigned value and derives the rank from name, e.g. "MOVING" gives 1,
     * while null or any unlisted name gives 10, so an ascending sort puts those last.
     */
    var sortingHierarchy: Int? = null
        get() = when (name) {
            WORKING -> 0
            MOVING -> 1
            TRAVELING -> 2
            IDLE -> 3
            KEY_ON -> 4
            OFF -> 5
            else -> 10
        }

    companion object {
        const val IDLE = "IDLE"
        /**
         * The stored string has no underscore, and it matches VehicleStatus.KEYON's value.
         */
        const val KEY_ON = "KEYON"
        const val MOVING = "MOVING"
        const val OFF = "OFF"
        const val TRAVELING = "TRAVELING"
        const val WORKING = "WORKING"
    }
}
