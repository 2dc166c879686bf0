/*
 * Stores a List<VehicleParameters> as Gson JSON text in one Room column and parses it back.
 */
package com.evvolio.evo.data.database.converters

import androidx.room.TypeConverter
import com.evvolio.evo.data.models.vehicles.VehicleParameters
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class VehicleParameterListConverter {
    @TypeConverter
    fun fromJson(json: String?): List<VehicleParameters>? {
        // The token asks for ArrayList, so reads return an ArrayList even though the declared
        // return type is List.
        val listType = object : TypeToken<ArrayList<VehicleParameters>>() {}.type
        val gson = Gson()
        return gson.fromJson(json, listType)
    }

    @TypeConverter
    fun toJson(list: List<VehicleParameters>?): String? {
        return Gson().toJson(list)
    }
}
