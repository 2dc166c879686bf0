/*
 * Round-trips a List<DutySegment> through Gson JSON so that Room can keep it in a single text
 * column.
 */
package com.evvolio.evo.data.database.converters

import androidx.room.TypeConverter
import com.evvolio.evo.data.models.report.DutySegment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

// Converter to handle conversions between List<DutySegment> and String
class DutySegmentListConverter {

    @TypeConverter
    fun fromJson(json: String?): List<DutySegment>? {
        val listType = object : TypeToken<List<DutySegment>>() {}.type
        // Gson returns null for null or empty input, so an unset column yields a null list.
        val gson = Gson()
        return gson.fromJson(json, listType)
    }

    @TypeConverter
    fun toJson(list: List<DutySegment>?): String? {
        return Gson().toJson(list)
    }
}
