/*
 * Holds listeners in a hash set, so a listener added twice is kept once and call order is
 * unspecified.
 */
package com.ixtafen.status.listener

class CallbackList<CALL> {
    private val listeners = hashSetOf<CALL>()

    fun add(call: CALL) {
        listeners.add(call)
    }

    fun dispatch(call: (CALL) -> Unit) {
        if (listeners.isEmpty())
            return
        // Walks a snapshot, so listeners may add or remove during a call: removed ones not yet
        // reached are skipped, and new ones wait for the next dispatch.
        val copy = HashSet<CALL>().apply { addAll(listeners) }
        copy.forEach {
            if (listeners.contains(it)) {
                call(it)
            }
        }
    }

    fun remove(call: CALL) {
        listeners.remove(call)
    }
}
