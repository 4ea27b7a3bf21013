/*
 * Provider for disabled or unknown source ids: it stores nothing and loads null, so lookups end at
 * the debug override or the default.
 */
package source

import com.ixtafen.remote_config.f.ConfigValue
import com.ixtafen.remote_config.f.OverrideValue

internal class NullSource : RemoteSource() {
    override fun store(key: String, value: ConfigValue, force: Boolean) {
        // no-op
    }

    override fun load(key: String): OverrideValue? {
        return null
    }
}
