/*
 * Stores a list of AllowedParameter as Gson JSON text in one column and reads it back into the
 * same list type.
 */
package com.evvolio.evo.data.database.converters

import androidx.room.TypeConverter
import com.evvolio.evo.data.models.vehicles.VehicleTypeCustomParams.AllowedParameter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class AllowedParameterListConverter {

    @TypeConverter
    fun fromJson(json: String?): List<AllowedParameter>? {
        // The TypeToken keeps the element type that erasure would otherwise drop.
        val listType = object : TypeToken<List<AllowedParameter>>() {}.type
        val gson = Gson()
        return gson.fromJson(json, listType)
    }

    @TypeConverter
    fun toJson(list: List<AllowedParameter>?): String? {
        return Gson().toJson(list)
    }
}
