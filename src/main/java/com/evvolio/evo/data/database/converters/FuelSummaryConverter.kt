/*
 * Stores one FuelSummary object as Gson JSON text in a Room column and parses it back.
 */
package com.evvolio.evo.data.database.converters

import androidx.room.TypeConverter
import com.evvolio.evo.data.models.report.FuelSummary
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class FuelSummaryConverter {

    @TypeConverter
    fun fromJson(json: String?): FuelSummary? {
        val type = object : TypeToken<FuelSummary>() {}.type
        val gson = Gson()
        // Null or empty text yields a null FuelSummary.
        return gson.fromJson(json, type)
    }

    @TypeConverter
    fun toJson(fuelSummary: FuelSummary?): String? {
        return Gson().toJson(fuelSummary)
    }
}
