/*
 * Round-trips a List<DutySummary> through Gson JSON text so that it fits in one Room column.
 */
package com.evvolio.evo.data.database.converters

import androidx.room.TypeConverter
import com.evvolio.evo.data.models.report.DutySummary
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

// Converter to handle conversions between List<DutySummary> and String
class DutySummaryListConverter {

    @TypeConverter
    fun fromJson(json: String?): List<DutySummary>? {
        val listType = object : TypeToken<List<DutySummary>>() {}.type
        val gson = Gson()
        return gson.fromJson(json, listType)
    }

    @TypeConverter
    fun toJson(list: List<DutySummary>?): String? {
        // A list is written as a JSON array, so two summaries become [{...},{...}]. A null list
        // becomes the text "null".
        return Gson().toJson(list)
    }
}
