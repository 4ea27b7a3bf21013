package com.ixtafen.policy.util

import app.config.ConfigManager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

internal object HolidayChecker {
    private var holidayBitmask: Long = 0

    fun isHoliday(calendar: Calendar): Boolean {
        val day = calendar[Calendar.DAY_OF_MONTH]
        // Bit n marks day-of-month n; day 5 tests 1L shl 5 = 32. The mask starts at 0.
        if ((holidayBitmask and (1L shl day)) != 0L) {
            return true
        }

        val holidayJson = ConfigManager.getUmengSource().getString("ewHolidays", "[]")
        // Formatted in the calendar's own time zone, the one the curfew hours are taken in.
        val date = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).apply { timeZone = calendar.timeZone }
            .format(calendar.time)
        // This is a plain substring search for the yyyyMMdd text in the raw config string, not a
        // JSON parse.
        return holidayJson.contains(date)
    }
}
