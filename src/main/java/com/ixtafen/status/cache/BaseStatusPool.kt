/*
 * Gives every pool typed getters and change-aware setters built on getValue and putValue. Each
 * getter registers its key with KeyBitSet and returns null when the value is absent or of another
 * type. Each typed put reads the current value through the matching getter and, only if it
 * differs, notifies StatusEvents and then stores it.
 */
package com.ixtafen.status.cache

import com.ixtafen.status.StatusEvents
import com.ixtafen.status.util.KeyBitSet

abstract class BaseStatusPool {

    abstract fun getValue(key: String): Any?
    abstract fun <T> putValue(key: String, value: T)

    private fun <T> setIfChanged(key: String, newValue: T, getter: (String) -> T?) {
        val oldValue = getter(key)
        // Listeners run before putValue, so a listener reading this pool still sees the old value.
        // Example: putInt("n", 5) over a stored String "5" reads null through getInt, so it
        // notifies with oldValue null and overwrites.
        if (newValue != oldValue) {
            StatusEvents.notifyParamChange(key, newValue as Any, oldValue, this)
            putValue(key, newValue)
        }
    }

    fun getBoolean(key: String): Boolean? {
        KeyBitSet.register(key)
        return getValue(key) as? Boolean
    }
    fun getFloat(key: String): Float? {
        KeyBitSet.register(key)
        return getValue(key) as? Float
    }
    fun getInt(key: String): Int? {
        KeyBitSet.register(key)
        return getValue(key) as? Int
    }
    fun getLong(key: String): Long? {
        KeyBitSet.register(key)
        return getValue(key) as? Long
    }
    fun getString(key: String): String? {
        KeyBitSet.register(key)
        return getValue(key) as? String
    }

    fun putFloat(key: String, f: Float) {
        setIfChanged(key, f) { getFloat(it) }
    }
    fun putInt(key: String, i: Int) {
        setIfChanged(key, i) { getInt(it) }
    }
    fun putLong(key: String, l: Long) {
        setIfChanged(key, l) { getLong(it) }
    }
    fun putString(key: String, value: String) {
        setIfChanged(key, value) { getString(it) }
    }
    fun putBoolean(key: String, b: Boolean) {
        setIfChanged(key, b) { getBoolean(it) }
    }

}
