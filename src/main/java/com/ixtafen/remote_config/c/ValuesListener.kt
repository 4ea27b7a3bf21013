/*
 * A callback that receives a name and a map of changed values, which may be null.
 */
package com.ixtafen.remote_config.c

interface ValuesListener {
    fun onValuesChanged(name: String, values: HashMap<String, Any?>)
}
