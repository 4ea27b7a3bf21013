package config

import app.config.ConfigManager
import com.ixtafen.remote_config.RemoteConfig.Source
import com.ixtafen.remote_config.f.ConfigValue
import com.ixtafen.remote_config.f.StoredValue
import log.LogConfig

@Suppress("unused")
internal class RemoteConfigResolver(source: Int) : RemoteConfig(source) {
    override fun fetch(key: String, defaultValue: String): ConfigValue {
        // A debug override skips the provider entirely.
        var value = debugOverride(key)
        if (value == null) {
            value = getProvider().load(key)
            // A blank provider string counts as missing, so the default string is used as a STATIC
            // value.
            if (value == null || value.string.isBlank()) {
                value = null
            }

            if (value == null) {
                value = StoredValue(Source.STATIC, defaultValue)
            }
        }
        // Logged before the source is rewritten below, so the log shows where the value really
        // came from.
        if (LogConfig.isLoggable) {
            val source = when (value.source) {
                Source.STATIC -> "source:static"
                Source.LOCAL -> "source:local"
                Source.REMOTE -> "source:remote"
            }
            LogConfig.logInfo("getValue", "[$key:${value.string}]", source)
        }
        // The global listener sees the value as REMOTE, the cache and remote config see it as
        // LOCAL; isForced is cleared before store.
        value.isForced = true
        value.source = Source.REMOTE
        com.ixtafen.remote_config.RemoteConfig.getValueListener()?.onValueChanged(key, value)
        value.source = Source.LOCAL
        ConfigManager.getLocalCache()?.onChanged(key, value)
        ConfigManager.getRemoteConfig()?.onValueChanged(key, value)
        value.isForced = false
        getProvider().store(key, value, true)
        return value
    }
}
