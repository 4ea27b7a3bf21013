/*
 * Called by a pool's typed put methods when a value changes, before it is stored.
 */
package com.ixtafen.status.listener

import com.ixtafen.status.cache.BaseStatusPool

fun interface ParamChangeListener {
    fun onParamChanged(key: String, newValue: Any, oldValue: Any?, statusPool: BaseStatusPool?)
}
