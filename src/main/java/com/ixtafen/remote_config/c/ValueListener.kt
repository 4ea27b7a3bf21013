/*
 * A callback that receives a key together with its changed ConfigValue.
 */
package com.ixtafen.remote_config.c

import com.ixtafen.remote_config.f.ConfigValue

interface ValueListener {
    fun onValueChanged(key: String, value: ConfigValue)
}
