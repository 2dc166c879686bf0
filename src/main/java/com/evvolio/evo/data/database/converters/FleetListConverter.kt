/*
 * Converts a List<Fleet> to Gson JSON text for Room and back again.
 */
package com.evvolio.evo.data.database.converters

import androidx.room.TypeConverter
import com.evvolio.evo.data.models.vehicles.Fleet
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class FleetListConverter {
    @TypeConverter
    fun fromJson(json: String?): List<Fleet>? {
        // Without the TypeToken, Gson would build maps instead of Fleet objects.
        val listType = object : TypeToken<List<Fleet>>() {}.type
        val gson = Gson()
        return gson.fromJson(json, listType)
    }

    @TypeConverter
    fun toJson(list: List<Fleet>?): String? {
        return Gson().toJson(list)
    }
}
