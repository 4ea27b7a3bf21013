/*
 * Single-method callback that receives a key and its ConfigValue when notified of a change.
 */
package listener

import com.ixtafen.remote_config.f.ConfigValue

fun interface ValueListener {
    fun onChanged(key: String, value: ConfigValue)
}
