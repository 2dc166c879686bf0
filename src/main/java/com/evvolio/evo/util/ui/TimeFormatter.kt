package com.evvolio.evo.util.ui

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Formats dates and splits durations given in seconds.
 */
object TimeFormatter {

    val instance = this

    fun formatDate(date: Date): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(date)

    /** A formatter of [pattern] in UTC with ASCII digits, for the report times sent with a Z suffix. */
    fun utcFormat(pattern: String) = SimpleDateFormat(pattern, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }

    /** [hours, minutes] of a duration in seconds, e.g. 3720 gives [1, 2]. */
    fun splitHoursMinutes(seconds: Long): List<Long> = listOf(seconds / 3600, seconds % 3600 / 60)

    /** [minutes, seconds] of a duration in seconds, e.g. 90 gives [1, 30]. */
    fun splitMinutesSeconds(seconds: Long): List<Long> = listOf(seconds / 60, seconds % 60)
}
