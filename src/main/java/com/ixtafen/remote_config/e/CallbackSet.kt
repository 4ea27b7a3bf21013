/*
 * Keeps distinct callbacks in a HashSet, and dispatch hands each one to the given action.
 */
package com.ixtafen.remote_config.e

open class CallbackSet<CALL>() {
    private val callbacks = HashSet<CALL>()

    fun add(call: CALL) {
        callbacks.add(call)
    }

    fun dispatch(call: (CALL) -> Unit) {
        if (callbacks.isEmpty()) return
        // Iterating a copy lets callbacks add members mid-dispatch safely, and contains rechecks
        // membership before each call.
        HashSet<CALL>().apply {
            addAll(callbacks)
        }.forEach {
            if (callbacks.contains(it)) call(it)
        }
    }
}
