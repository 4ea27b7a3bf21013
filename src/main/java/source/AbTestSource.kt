/*
 * Provider backed by a ParamClient. Loads read the client directly and stores are ignored. Values
 * the client pushes through its listener are reported as user properties.
 */
package source

import app.config.util.ParamClient
import com.ixtafen.remote_config.f.ConfigValue
import com.ixtafen.remote_config.f.OverrideValue

internal class AbTestSource : RemoteSource() {

    private val client = ParamClient()

    init {
        client.setListener { key, value ->
            reportProperty(key, value)
        }
    }

    override fun store(key: String, value: ConfigValue, force: Boolean) {
        // no-op
    }

    override fun load(key: String): OverrideValue? {
        return client[key]
    }
}
