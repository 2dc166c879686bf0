/*
 * Vehicle type received through Gson, made of a code and a name, with constants for the known
 * codes. Gson sets fields by reflection, so the custom setter on code runs only when Kotlin code
 * assigns it, not when JSON is parsed.
 */
package com.evvolio.evo.data.models.vehicles

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Type : Serializable {

    companion object {
        const val TYPE_TRACTORS = "TRACTORS"
        const val TYPE_PT_FORAGE_HARVESTER = "PT FORAGE HARVESTER"
        const val TYPE_SP_GRAPE_HARVESTER = "SP GRAPE HARVESTER"
        const val TYPE_SUGAR_CANE_HARVESTER = "SUGAR CANE HARVESTER"
        const val TYPE_FLOATER_APPLICATORS = "FLOATER APPLICATORS"
        const val TYPE_SP_SPRAYERS = "SP SPRAYERS"
        const val TYPE_SP_WINDROWER = "SP WINDROWER"
        const val TYPE_COMBINES = "COMBINES"
        const val TYPE_VEHICLE_UNKNOWN = "UNKNOWN"
    }

    @SerializedName("code")
    var code: String? = null
    set(value) {
        // Every branch returns a string equal to the input, so any assigned value is stored
        // unchanged. This includes "UNKNOWN" and codes that have no constant, and null stays null.
        field = value?.let {
            when (it) {
                TYPE_TRACTORS -> TYPE_TRACTORS
                TYPE_PT_FORAGE_HARVESTER -> TYPE_PT_FORAGE_HARVESTER
                TYPE_SP_GRAPE_HARVESTER -> TYPE_SP_GRAPE_HARVESTER
                TYPE_SUGAR_CANE_HARVESTER -> TYPE_SUGAR_CANE_HARVESTER
                TYPE_FLOATER_APPLICATORS -> TYPE_FLOATER_APPLICATORS
                TYPE_SP_SPRAYERS -> TYPE_SP_SPRAYERS
                TYPE_SP_WINDROWER -> TYPE_SP_WINDROWER
                TYPE_COMBINES -> TYPE_COMBINES
                else -> it
            }
        }
    }

    @SerializedName("name")
    var name: String? = null
}
