/*
 * Provider that reads string params from ConfigManager's online param provider and wraps them as
 * REMOTE values; a missing provider or param gives null.
 */
package source

import app.config.ConfigManager
import com.ixtafen.remote_config.RemoteConfig.Source
import com.ixtafen.remote_config.f.OverrideValue
import com.ixtafen.remote_config.f.StoredValue

internal class OnlineParamSource : CachedSource() {
    override fun load(key: String): OverrideValue? {
        val value = ConfigManager.getOnlineParamProvider()?.getOnlineParam(key)
        return if (value != null) StoredValue(Source.REMOTE, value) else null
    }
}
