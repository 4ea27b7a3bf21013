/*
 * Puts a per-instance map in front of the SharedPreferences file named by tag. Reads try the map,
 * then the file, and cache any hit. Writes always update the map but reach the file, through an
 * asynchronous apply, only while context is set.
 */
package com.ixtafen.status.cache

import android.content.Context
import android.content.SharedPreferences

class SharedPrefsCache(private val tag: String): BaseStatusPool() {

    companion object {
        /** The application whose preferences file [tag] keeps each pool; set when the app starts. */
        var context: Context? = null
    }

    private val memory = hashMapOf<String, Any>()

    private val prefs: SharedPreferences?
        get() = context?.getSharedPreferences(tag, Context.MODE_PRIVATE)

    override fun getValue(key: String): Any? {
        memory[key]?.let { return it }
        val p = prefs ?: return null
        if (!p.contains(key)) return null
        return p.all[key]?.also { memory[key] = it }
    }

    override fun <T> putValue(key: String, value: T) {
        memory[key] = value as Any
        prefs?.edit()?.apply {
            when (value) {
                is Boolean -> putBoolean(key, value)
                is Int -> putInt(key, value)
                is Float -> putFloat(key, value)
                is Long -> putLong(key, value)
                is String -> putString(key, value)
                else -> putString(key, value.toString())
            }
        }?.apply()
    }

}
