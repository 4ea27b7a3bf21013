/*
 * Fans out status changes. notifyParamChange first calls each typed param listener, then
 * repackages the same change as a map and sends it to map listeners under the name "paramChange".
 */
package com.ixtafen.status

import com.ixtafen.status.cache.BaseStatusPool
import com.ixtafen.status.listener.CallbackList
import com.ixtafen.status.listener.MapEventListener
import com.ixtafen.status.listener.ParamChangeListener

object StatusEvents {

    private val mapListeners = CallbackList<MapEventListener>()

    private val genericListeners = CallbackList<Any>()

    private fun dispatchMap(key: String, map: Map<String, Any>) {
        mapListeners.dispatch {
            it.onEvent(key, map)
        }
    }

    val paramListeners = CallbackList<ParamChangeListener>()

    fun notifyParamChange(key: String, newValue: Any, oldValue: Any?, statusPool: BaseStatusPool) {
        paramListeners.dispatch {
            it.onParamChanged(key, newValue, oldValue, statusPool)
        }

        val map = hashMapOf<String, Any>()
        map["paramKey"] = key
        map["paramValue"] = newValue
        // A null old value is left out rather than stored, because the map cannot hold nulls; map
        // listeners must treat a missing key as no prior value.
        oldValue?.let { map["paramOldValue"] = it }
        dispatchMap("paramChange", map)
    }
}
