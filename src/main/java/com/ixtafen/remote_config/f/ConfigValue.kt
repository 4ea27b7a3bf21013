/*
 * A base type for config values that are readable as boolean, int or string and tagged with a
 * Source, where equality and toString both rely on getString. The boolean and int getters may
 * throw IllegalArgumentException.
 */
package com.ixtafen.remote_config.f

import com.ixtafen.remote_config.RemoteConfig

abstract class ConfigValue {

    companion object

    @Throws(IllegalArgumentException::class)
    abstract fun getBoolean():Boolean

    @Throws(IllegalArgumentException::class)
    abstract fun getInt():Int

    abstract fun getString():String

    abstract fun getSource():RemoteConfig.Source

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null) return false
        if (other !is ConfigValue) return false
        // Only the strings are compared, so values from different sources or subclasses count as
        // equal when their text matches.
        if (getString() != other.getString()) return false
        return true
    }

    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    override fun toString(): String {
        return getString()
    }
}
