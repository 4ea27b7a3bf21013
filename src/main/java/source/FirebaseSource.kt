/*
 * Provider that wraps each lookup in a FirebaseValue over Firebase Remote Config's value for the
 * key, so load never returns null.
 */
package source

import app.config.firebase.FirebaseValue
import com.ixtafen.remote_config.f.OverrideValue
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

internal class FirebaseSource : CachedSource() {
    override fun load(key: String): OverrideValue? {
        return FirebaseValue(FirebaseRemoteConfig.getInstance().getValue(key))
    }
}
