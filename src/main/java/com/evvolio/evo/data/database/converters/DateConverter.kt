/*
 * Maps a Date to its epoch-millisecond Long for storage and back again. Null passes through as
 * null in both directions.
 */
package com.evvolio.evo.data.database.converters

import androidx.room.TypeConverter
import java.util.Date

class DateConverter {
    @TypeConverter
    fun toDate(timestamp: Long?): Date? {
        return timestamp?.let { Date(it) }
    }

    @TypeConverter
    fun toTimestamp(date: Date?): Long? {
        return date?.time
    }
}
