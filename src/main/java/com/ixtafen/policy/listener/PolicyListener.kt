package com.ixtafen.policy.listener

/** Told when play time opens (true, 20:00) or closes (false, 21:00) on curfew days. */
interface PolicyListener {
    fun onEnabledChanged(enabled: Boolean)
}
