/*
 * Concrete RemoteConfig whose fetch tries the debug override first, then the provider. When
 * neither gives a non-blank value, it wraps the default as STATIC. Every resolved value is logged,
 * announced to listeners, and handed to the provider's store before it returns.
 */
package config

import app.config.ConfigManager
import com.ixtafen.remote_config.RemoteConfig.Source
import com.ixtafen.remote_config.f.ConfigValue
import com.ixtafen.remote_config.f.StoredValue
import log.LogConfig

@Suppress("unused")
internal class RemoteConfigResolver(source: Int) : RemoteConfig(source) {
    override fun fetch(key: String, defaultValue: String): ConfigValue {
        var value = debugOverride(key)
        if (value == null) {
            value = getProvider().load(key)
            // Blank provider values count as missing, so the default wins over an empty remote
            // string.
            if (value == null || value.getString().isBlank()) {
                value = null
            }

            if (value == null) {
                value = StoredValue(Source.STATIC, defaultValue)
            }
        }
        if (LogConfig.isLoggable()) {
            val source = when (value.getSource()) {
                Source.STATIC -> "source:static"
                Source.LOCAL -> "source:local"
                Source.REMOTE -> "source:remote"
            }
            LogConfig.logInfo("getValue", "[$key:${value.getString()}]", source)
        }
        // forced stays true only while listeners run. valueSource is REMOTE for the library
        // listener and LOCAL for the local cache and ConfigManager's remote config.
        value.forced = true
        value.valueSource = Source.REMOTE
        com.ixtafen.remote_config.RemoteConfig.valueListener?.onValueChanged(key, value)
        value.valueSource = Source.LOCAL
        ConfigManager.getLocalCache()?.onChanged(key, value)
        ConfigManager.getRemoteConfig()?.onValueChanged(key, value)
        value.forced = false
        // Passes force as true, so CachedSource reports a bound property even when its Param has
        // bindOnlyFirst set.
        getProvider().store(key, value, true)
        return value
    }
}
