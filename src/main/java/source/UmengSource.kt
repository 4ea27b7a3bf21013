/*
 * Provider that reads Umeng remote config values as REMOTE StoredValues; a null instance or value
 * gives null. Binding and property reporting come from CachedSource.
 */
package source

import com.ixtafen.remote_config.RemoteConfig.Source
import com.ixtafen.remote_config.f.OverrideValue
import com.ixtafen.remote_config.f.StoredValue
import com.umeng.cconfig.UMRemoteConfig
import config.ConfigHolder

internal class UmengSource : CachedSource() {
    private var holder: ConfigHolder? = null
    override fun load(key: String): OverrideValue? {
        if (holder != null) throw NullPointerException()
        return UMRemoteConfig.getInstance()?.getConfigValue(key)?.let { StoredValue(Source.REMOTE, it) }
    }
}
