package com.ixtafen.policy.storage

import android.content.Context

/**
 * Policy state bits kept in the private SharedPreferences file [name]: bit 1 marks the accepted
 * policy, bit 8 that the policy window has been shown before.
 */
class PolicyState(context: Context, name: String) {
    private val prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE)
    private var bits = prefs.getLong("state", 0L)

    fun getState(): Long = bits

    /** Replaces the bits in memory; [PolicyConfig.save] stores them. */
    fun setState(state: Long) {
        bits = state
    }

    /**
     * Runs [block] only while [flag] is not set yet. When it returns true the flag is set and
     * stored at once, so the block runs once per install.
     */
    fun markFlag(flag: Long, block: () -> Boolean) {
        if (bits and flag == 0L && block()) {
            bits = bits or flag
            save()
        }
    }

    fun save() {
        prefs.edit().putLong("state", bits).apply()
    }
}
