/*
 * Keeps a List<FuelBucket> in one Room column as Gson JSON text and parses it back on read.
 */
package com.evvolio.evo.data.database.converters

import androidx.room.TypeConverter
import com.evvolio.evo.data.models.report.FuelBucket
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

// Converter to handle conversions between List<FuelBucket> and String
class FuelBucketListConverter {

    @TypeConverter
    fun fromJson(json: String?): List<FuelBucket>? {
        val listType = object : TypeToken<List<FuelBucket>>() {}.type
        val gson = Gson()
        // Text that is not valid JSON makes Gson throw JsonSyntaxException, which propagates out
        // of the read.
        return gson.fromJson(json, listType)
    }

    @TypeConverter
    fun toJson(list: List<FuelBucket>?): String? {
        return Gson().toJson(list)
    }
}
