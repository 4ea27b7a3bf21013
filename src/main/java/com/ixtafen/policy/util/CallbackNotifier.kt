/*
 * Keeps a thread-safe set of listeners, ignoring duplicates, and calls each one on the caller's
 * thread. Iteration works on a snapshot, so listeners may be added during notification.
 */
package com.ixtafen.policy.util

import java.util.concurrent.CopyOnWriteArraySet

internal open class CallbackNotifier<CALL> {
    private val listeners = CopyOnWriteArraySet<CALL>()

    fun add(listener: CALL) {
        listeners.add(listener)
    }

    fun notifyListeners(async: Boolean = true, call: (CALL) -> Unit) {
        if (listeners.isEmpty()) {
            return
        }
        for (item in listeners) {
            call(item)
        }
    }
}
