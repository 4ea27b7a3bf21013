/*
 * A Condition decides whether its time window and every property match currently hold, and
 * StoredValue uses it to pick among candidates.
 */
package com.ixtafen.remote_config.b

import com.ixtafen.remote_config.RemoteConfig

data class Condition(
        var version: Int,
        var limitEndTime: Boolean?,
        var time: Long,
        var properties: Map<String, String>?) {

    val isValid: Boolean
        get() {
            // With limitEndTime true, time is an end, invalid once now passes it; false makes it a
            // start, invalid until now exceeds it; null skips timing.
            if (limitEndTime == true && System.currentTimeMillis() > time) {
                return false
            } else if (limitEndTime == false && System.currentTimeMillis() <= time) {
                return false
            }
            properties?.forEach {
                // A null lookup never equals a stored string, so any property fails while lookups
                // answer null.
                if (it.value != RemoteConfig.lookup(it.key)) return false
            }
            return true
        }
}
