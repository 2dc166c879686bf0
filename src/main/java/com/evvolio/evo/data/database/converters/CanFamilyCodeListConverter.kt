/*
 * Stores a list of CanFamilyCode as one Gson JSON text column and parses it back.
 */
package com.evvolio.evo.data.database.converters

import androidx.room.TypeConverter
import com.evvolio.evo.data.models.vehicles.CustomParams.CanFamilyCode
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class CanFamilyCodeListConverter {
    @TypeConverter
    fun fromJson(json: String?): List<CanFamilyCode>? {
        val listType = object : TypeToken<List<CanFamilyCode>>() {}.type
        return Gson().fromJson(json, listType)
    }

    @TypeConverter
    fun toJson(list: List<CanFamilyCode>?): String? {
        return Gson().toJson(list)
    }
}
