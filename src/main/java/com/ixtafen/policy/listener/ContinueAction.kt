package com.ixtafen.policy.listener

/** Runs once real-name authentication has passed, so the app can go on. */
interface ContinueAction {
    fun onContinue()
}
