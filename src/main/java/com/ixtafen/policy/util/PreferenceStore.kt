/*
 * Typed reads over a SharedPreferences that never throw: every getter routes through getValue,
 * which returns the caller's default instead of failing.
 */
package com.ixtafen.policy.util

import android.content.SharedPreferences

class PreferenceStore(private val prefs: SharedPreferences) {

    fun contains(key: String): Boolean = prefs.contains(key)

    /**
     * Changes made on the returned editor take effect only after the caller commits or applies
     * them.
     */
    fun edit() = prefs.edit()

    fun getBoolean(key: String, default: Boolean): Boolean = getValue(key, default) { name, fallback -> this.getBoolean(name, fallback) }
    fun getFloat(key: String, default: Float): Float = getValue(key, default) { name, fallback -> this.getFloat(name, fallback) }
    fun getInt(key: String, default: Int): Int = getValue(key, default) { name, fallback -> this.getInt(name, fallback) }
    fun getLong(key: String, default: Long): Long = getValue(key, default) { name, fallback -> this.getLong(name, fallback) }
    /**
     * A null from getString is replaced by the default, so the result is never null.
     */
    fun getString(key: String, default: String): String = getValue(key, default) { name, fallback -> this.getString(name, fallback) ?: fallback }

    // falls back to the default when the key is missing or stored with another type
    fun <T> getValue(key: String, default: T, call: SharedPreferences.(String, T) -> T): T {
        // Example: a key stored as a Long and read with getInt makes the platform getter throw
        // ClassCastException, so the default comes back.
        return if (prefs.contains(key)) {
            try {
                prefs.call(key, default)
            } catch (e: Exception) {
                default
            }
        } else {
            default
        }
    }
}
