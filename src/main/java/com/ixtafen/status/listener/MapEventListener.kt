/*
 * Receives a named event with its data as a map of non-null values.
 */
package com.ixtafen.status.listener

interface MapEventListener {
    fun onEvent(key: String, map: Map<String, Any>)
}
