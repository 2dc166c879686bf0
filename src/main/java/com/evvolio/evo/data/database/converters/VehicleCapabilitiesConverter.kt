/*
 * Serialises a VehicleCapabilities object to Gson JSON text for one Room column and rebuilds it on
 * read.
 */
package com.evvolio.evo.data.database.converters

import androidx.room.TypeConverter
import com.evvolio.evo.data.models.vehicles.VehicleCapabilities
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class VehicleCapabilitiesConverter {
    @TypeConverter
    fun fromJson(json: String?): VehicleCapabilities? {
        // The token names the target class, so Gson knows which fields to fill.
        val type = object : TypeToken<VehicleCapabilities>() {}.type
        val gson = Gson()
        return gson.fromJson(json, type)
    }

    @TypeConverter
    fun toJson(capabilities: VehicleCapabilities?): String? {
        return Gson().toJson(capabilities)
    }
}
