package com.ixtafen.policy.listener

/**
 * The user's final choice in the privacy window: accepted (the state is already stored), or exit
 * (declined, directly or through the exit confirmation).
 */
interface ExitListener {
    fun onAccept()
    fun onExit()
}
