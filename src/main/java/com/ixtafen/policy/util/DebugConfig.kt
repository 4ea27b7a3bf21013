/*
 * Reads debug switches and an age setting from system properties once, when the object is first
 * used, and caches them. Later property changes are not seen.
 */
package com.ixtafen.policy.util

import app.config.util.SystemProperties
import java.util.Calendar

internal object DebugConfig {
    private val skipAuthEnabled = getBooleanProperty("debug.ewpolicy.skipAuth")

    private val localTimeEnabled = getBooleanProperty("debug.ewpolicy.localTime")
    /**
     * An age of N gives the instant N years before initialization, in epoch millis; with no usable
     * value the field stays null.
     */
    private val minBirthTime = getIntProperty("debug.ewpolicy.age")?.let {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.YEAR, -1 * it)
        return@let calendar.time.time
    }

    fun getMinBirthTime(): Long? {
        return minBirthTime
    }

    // An empty or non-numeric value gives null.
    fun getIntProperty(key: String): Int? = SystemProperties.get(key)?.toIntOrNull()

    fun isSkipAuth(): Boolean {
        return skipAuthEnabled
    }

    fun getBooleanProperty(key: String): Boolean = SystemProperties.getBoolean(key)

    fun isLocalTime(): Boolean {
        return localTimeEnabled
    }
}
