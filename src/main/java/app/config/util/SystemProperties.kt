package app.config.util

import android.annotation.SuppressLint

/**
 * Reads android.os.SystemProperties (a hidden class) by reflection; any failure reads as unset.
 */
object SystemProperties {

    @SuppressLint("PrivateApi")
    fun get(key: String): String? =
        try {
            Class.forName("android.os.SystemProperties")
                .getMethod("get", String::class.java).invoke(null, key)?.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

    /** Only "true" (any case) or "1" count as true. */
    fun getBoolean(key: String): Boolean {
        val value = get(key)
        return "true".equals(value, ignoreCase = true) || "1" == value
    }
}
