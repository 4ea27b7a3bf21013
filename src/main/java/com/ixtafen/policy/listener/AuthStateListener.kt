package com.ixtafen.policy.listener

/** Told when the user leaves real-name authentication through the exit confirmation. */
interface AuthStateListener {
    fun onExit()
}
