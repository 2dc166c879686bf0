/*
 * Turns a Vehicle-typed field into Gson JSON text for one Room column and back.
 */
package com.evvolio.evo.data.database.converters

import androidx.room.TypeConverter
import com.evvolio.evo.data.models.vehicles.Vehicle
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class VehicleConverter {
    @TypeConverter
    fun fromJson(json: String?): Vehicle? {
        // The nullable token type makes no difference to Gson, and null input still yields null.
        val type = object : TypeToken<Vehicle?>() {}.type
        val gson = Gson()
        return gson.fromJson(json, type)
    }

    @TypeConverter
    fun toJson(vehicle: Vehicle?): String? {
        return Gson().toJson(vehicle)
    }
}
