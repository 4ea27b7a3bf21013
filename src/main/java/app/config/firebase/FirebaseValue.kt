package app.config.firebase

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue
import com.ixtafen.remote_config.RemoteConfig.Source
import com.ixtafen.remote_config.f.OverrideValue

/**
 * A Firebase Remote Config value; Firebase's static, default and remote sources map to STATIC,
 * LOCAL and REMOTE.
 */
class FirebaseValue(private val value: FirebaseRemoteConfigValue) : OverrideValue() {
    override fun readBoolean(): Boolean = value.asBoolean()

    override fun readInt(): Int = value.asLong().toInt()

    override fun readString(): String = value.asString()

    override fun readSource(): Source = when (value.source) {
        FirebaseRemoteConfig.VALUE_SOURCE_REMOTE -> Source.REMOTE
        FirebaseRemoteConfig.VALUE_SOURCE_DEFAULT -> Source.LOCAL
        else -> Source.STATIC
    }
}
