/*
 * Formats and parses year-month-day text in the default locale and zone. It counts calendar days
 * between two instants from day indexes that split at local midnight.
 */
package com.ixtafen.status.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateUtil {
    fun formatDate(date: Date): String {
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        return format.format(date)
    }

    fun parseDate(dateStr: String): Date? {
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        return try {
            format.parse(dateStr)
        } catch (e: Exception) {
            // Text that fails to parse yields null instead of an exception.
            null
        }
    }

    fun daysBetween(startDate: Date, endDate: Date): Int {
        // Both ends count: two instants on the same local day give 1, and yesterday to today gives
        // 2. A start one day after the end gives 0.
        return dayIndex(endDate.time) - dayIndex(startDate.time) + 1
    }

    fun dayIndex(millis: Long): Int {
        // Shifts by the zone's offset at that instant, daylight saving included, so days split at
        // local midnight.
        val offset = TimeZone.getDefault().getOffset(millis)
        return ((millis + offset) / (24 * 60 * 60 * 1000)).toInt()
    }
}
