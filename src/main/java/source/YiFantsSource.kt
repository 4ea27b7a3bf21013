/*
 * Provider that wraps the string returned by the SDK call for the key as a REMOTE value, or
 * returns null when the call gives none.
 */
package source

import com.ixtafen.remote_config.RemoteConfig.Source
import com.ixtafen.remote_config.f.OverrideValue
import com.ixtafen.remote_config.f.StoredValue

internal class YiFantsSource : CachedSource() {
    override fun load(key: String): OverrideValue? {
        return com.yifants.sdk.b_2.c(key)?.let {
            StoredValue(Source.REMOTE, it)
        }
    }
}
