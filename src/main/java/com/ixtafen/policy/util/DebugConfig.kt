package com.ixtafen.policy.util

import android.annotation.SuppressLint
import java.util.Calendar

internal object DebugConfig {
    /**
     * These values are read once, when the object is first used. Changing a property later has no
     * effect until the process restarts.
     */
    private val skipAuthEnabled = getBooleanProperty("debug.ewpolicy.skipAuth")

    private val localTimeEnabled = getBooleanProperty("debug.ewpolicy.localTime")
    /**
     * Age N becomes the instant N years before that first use; for example, 18 gives now minus 18
     * years. It is null when the property is empty or not an integer.
     */
    private val minBirthTime = getIntProperty("debug.ewpolicy.age")?.let {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.YEAR, -1 * it)
        return@let calendar.time.time
    }

    fun getMinBirthTime(): Long? {
        return minBirthTime
    }

    @SuppressLint("PrivateApi")
    fun getIntProperty(key: String): Int? {
        try {
            val c = Class.forName("android.os.SystemProperties")
            val get = c.getMethod("get", String::class.java)
            val value = get.invoke(null, key).toString()
            // An empty value gives null. Non-numeric text throws, is caught and also gives null.
            if (value.isNotEmpty()) {
                return value.toInt()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun isSkipAuth(): Boolean {
        return skipAuthEnabled
    }

    @SuppressLint("PrivateApi")
    fun getBooleanProperty(key: String): Boolean {
        try {
            val c = Class.forName("android.os.SystemProperties")
            val get = c.getMethod("get", String::class.java)
            val value = get.invoke(null, key).toString()
            // Only "true" (in any case) or "1" enable a flag. Anything else, including empty, is
            // false.
            return "true".equals(value, true) || value == "1"
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    fun isLocalTime(): Boolean {
        return localTimeEnabled
    }
}
