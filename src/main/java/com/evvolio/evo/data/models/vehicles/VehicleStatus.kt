/*
 * Maps each status string from the server to a display label and a drawable resource. The values
 * are the same strings as the constants in Status.
 */
package com.evvolio.evo.data.models.vehicles

import com.cnhind.afsconnectmobile.R

/**
 * colorRes holds drawable references, not color resources.
 */
enum class VehicleStatus(val value: String, val stringRes: Int, val colorRes: Int) {

    IDLE("IDLE", R.string.vehicle_status_idle, R.drawable.card_item_status_idle),
    KEYON("KEYON", R.string.vehicle_status_key_on, R.drawable.card_item_status_key_on),
    MOVING("MOVING", R.string.vehicle_status_moving, R.drawable.card_item_status_moving),
    OFF("OFF", R.string.vehicle_status_off, R.drawable.card_item_status_off),
    TRAVELING("TRAVELING", R.string.vehicle_status_traveling, R.drawable.card_item_status_traveling),
    WORKING("WORKING", R.string.vehicle_status_in_work, R.drawable.card_item_status_working);

    companion object {
        /**
         * The match is exact and case-sensitive, e.g. "KEYON" returns KEYON, while "keyon",
         * "KEY_ON" or null return null.
         */
        fun from(value: String?): VehicleStatus? = values().firstOrNull { it.value == value }
    }
}
