/*
 * Stores one FuelFamilies object as Gson JSON text in a Room column and parses it back.
 */
package com.evvolio.evo.data.database.converters

import androidx.room.TypeConverter
import com.evvolio.evo.data.models.report.FuelFamilies
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

// Converter to handle conversions between FuelFamilies and String
class FuelFamiliesConverter {

    @TypeConverter
    fun fromJson(json: String?): FuelFamilies? {
        val type = object : TypeToken<FuelFamilies>() {}.type
        val gson = Gson()
        return gson.fromJson(json, type)
    }

    @TypeConverter
    fun toJson(fuelFamilies: FuelFamilies?): String? {
        // A null value is written as the text "null", which fromJson reads back as null.
        return Gson().toJson(fuelFamilies)
    }
}
