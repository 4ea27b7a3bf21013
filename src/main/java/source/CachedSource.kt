/*
 * Base for providers that can tie a config key to a separate tracked property. bind records one
 * Param per key, and a later bind for the same key replaces it. store runs after each resolve and
 * uses that binding to report the property's own current value.
 */
package source

import app.config.param.Param
import com.ixtafen.remote_config.RemoteConfig.Source
import com.ixtafen.remote_config.f.ConfigValue
import config.RemoteConfig

sealed class CachedSource : RemoteSource() {

    private val entries = HashMap<String, Param>()

    fun bind(key: String, param: Param) {
        entries[key] = param
    }

    // a remote value read for a key reports the current value of the property bound to it
    override fun store(key: String, value: ConfigValue, force: Boolean) {
        if (value.getSource() == Source.REMOTE) {
            entries[key]?.let { entry ->
                val bindProperty = entry.bindProperty
                // A binding whose property equals the key itself is skipped.
                if (bindProperty != null && bindProperty != key) {
                    // The property is resolved like a key, debug override first and then this
                    // provider's load; null or empty results are not reported.
                    val newValue = RemoteConfig.debugOverride(bindProperty) ?: load(bindProperty)
                    newValue?.getString()?.let { newPropertyValue ->
                        if (newPropertyValue.isNotEmpty()) {
                            // With force false and bindOnlyFirst set, nothing is reported.
                            if (force || !entry.bindOnlyFirst) {
                                reportProperty(bindProperty, newPropertyValue)
                            }
                        }
                    }
                }
            }
        }
    }
}
