/*
 * Checks and reads Chinese resident ID numbers. The format regex, the birth-date check and the
 * checksum can be used separately. The birth-date extractor and the gender reader run the regex
 * themselves before indexing into the string. The results feed age decisions through the birth
 * millis and isMinor.
 */
package com.ixtafen.policy.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

internal object IdCardUtils {
    fun matchesFormat(IDCardNo: String): Boolean {
        // Accepts 18 characters: a first digit of 1-9, five more digits, a year 1900-2039, a month
        // 01-12, a day, three digits, then a digit or X.
        return Regex("^[1-9]\\d{5}(19\\d{2}|20[0-3]\\d)((0[1-9])|(1[0-2]))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$").containsMatchIn(IDCardNo)
    }

    fun isValidBirthDate(IDCardNo: String): Boolean {
        // Needs at least 14 characters, so the string must pass the format check first.
        val birthday = IDCardNo.substring(6, 14)
        val sdf = SimpleDateFormat("yyyyMMdd", Locale.CHINA)
        try {
            val date = sdf.parse(birthday) ?: return false
            if (date.after(Date())) { // 身份证上的出生日期晚于当前日期
                return false
            }
            // Lenient parsing rolls dates over, so "20230230" parses to March 2 and formats as
            // "20230302". The round-trip comparison rejects it.
            return sdf.format(date) == birthday
        } catch (e: ParseException) {
        }
        return false
    }

    fun isValidChecksum(IDCardNo: String): Boolean {
        val coefficient = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
        val lastVerifyCodes = intArrayOf(1, 0, 10, 9, 8, 7, 6, 5, 4, 3, 2)
        var sum = 0
        // Each of the first 17 characters must be a digit, weighted by its position; any other
        // character fails the check.
        for (i in 0 until 17) {
            try {
                sum += IDCardNo[i].toString().toInt() * coefficient[i]
            } catch (e: NumberFormatException) {
                return false
            }
        }
        // The sum mod 11 picks the expected check value; a sum of 11 gives index 0, code 1.
        val verifyCode = lastVerifyCodes[sum % 11]
        // A value of 10 can only be written as x or X; any other last character must equal the
        // value as a digit.
        when (IDCardNo[17]) {
            'x', 'X' -> if (verifyCode != 10) {
                return false
            }
            else -> try {
                if (IDCardNo[17].toString().toInt() != verifyCode) {
                    return false
                }
            } catch (e: NumberFormatException) {
                return false
            }
        }
        return true
    }

    fun getBirthTimeMillis(IDCardNo: String): Long? {
        if (!matchesFormat(IDCardNo)) {  // 格式不对
            return null
        }
        val birthday = IDCardNo.substring(6, 14)
        val sdf = SimpleDateFormat("yyyyMMdd", Locale.CHINA)
        try {
            // Gives midnight of the birth date in the device's default time zone.
            return sdf.parse(birthday)?.time
        } catch (e: ParseException) {
        }
        return null
    }

    fun isFemale(IDCardNo: String): Boolean? {
        if (!matchesFormat(IDCardNo)) { // 格式不对
            return null
        }
        // Index 16 is the seventeenth character; an even digit there means female.
        return IDCardNo[16].toString().toInt() % 2 == 0
    }

    // True while the 18th birthday is still in the future
    fun isMinor(birthMillis: Long): Boolean {
        val calendar = Calendar.getInstance()
        calendar.time = Date(birthMillis)
        calendar.add(Calendar.YEAR, 18)
        return calendar.time.after(Date())
    }
}
