/*
 * Puts an optional delegate in front of each value: every final getter asks overrideValue first
 * and falls back to the subclass's protected read method only when no override is set. Subclasses
 * therefore implement just the read methods, while the choice between override and stored data
 * stays here. Once set, an override also supplies the Source, so the reported source follows
 * whichever object answered.
 */
package com.ixtafen.remote_config.f

import com.ixtafen.remote_config.RemoteConfig

abstract class OverrideValue:ConfigValue() {
    private var overrideValue: OverrideValue? = null
    var forced = false
    var valueSource = RemoteConfig.Source.LOCAL

    @Throws(IllegalArgumentException::class)
    final override fun getBoolean(): Boolean {
        // The elvis fires only on a null override, since the getter returns a non-null Boolean, so
        // a failing override's exception propagates.
        return overrideValue?.getBoolean() ?: readBoolean()
    }

    @Throws(IllegalArgumentException::class)
    final override fun getInt(): Int {
        return overrideValue?.getInt() ?: readInt()
    }

    @Throws(IllegalArgumentException::class)
    final override fun getString(): String {
        return overrideValue?.getString() ?: readString()
    }

    final override fun getSource(): RemoteConfig.Source {
        return overrideValue?.getSource() ?: readSource()
    }

    @Throws(IllegalArgumentException::class)
    protected abstract fun readBoolean():Boolean

    @Throws(IllegalArgumentException::class)
    protected abstract fun readInt():Int

    protected abstract fun readString():String

    protected abstract fun readSource():RemoteConfig.Source
}
