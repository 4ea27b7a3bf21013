/*
 * Resolves boolean, int and string config values for a key through a subclass's fetch, and falls
 * back to the caller's default when no real value exists. The constructor maps a numeric source id
 * to one RemoteSource provider. Ids 1 to 3 become 6 when their enable flag is off, and 6, like any
 * unknown id, gets NullSource. The companion lets a system property override any key while
 * debugging. Subclasses implement fetch and reach the provider through getProvider.
 */
package config

import app.config.util.ConfigFlags
import app.config.util.SystemProperties
import com.ixtafen.remote_config.RemoteConfig.Source
import com.ixtafen.remote_config.f.ConfigValue
import com.ixtafen.remote_config.f.OverrideValue
import com.ixtafen.remote_config.f.StoredValue
import source.AbTestSource
import source.FirebaseSource
import source.NullSource
import source.OnlineParamSource
import source.RemoteSource
import source.UmengSource
import source.YiFantsSource

abstract class RemoteConfig(
    remoteSource: Int,
) {

    companion object {
        /**
         * Read once when the companion is first used; nothing shown updates it afterwards.
         */
        private var isDebugConfigEnabled = SystemProperties.getBoolean("debug.ewanalytics.config")

        /**
         * Reads the system property "debug.ewanalytics.config.<key>", so key "ads" reads
         * debug.ewanalytics.config.ads. A blank or missing property gives null, which lets the
         * caller fall through to its normal provider.
         */
        fun debugOverride(key: String): OverrideValue? {
            if (isDebugConfigEnabled) {
                var devValue = SystemProperties.get("debug.ewanalytics.config.$key")
                if (devValue.isNullOrBlank()) {
                    devValue = null
                }
                if (devValue != null) {
                    return StoredValue(Source.REMOTE, devValue)
                }
            }
            return null
        }
    }

    /**
     * Resolved id after the enable-flag check, for example 2 with Umeng disabled becomes 6.
     */
    private val source: Int

    private val provider: RemoteSource

    init {
        var id = remoteSource
        // a disabled source falls back to 6, which has no provider
        when (id) {
            1 ->id =  if (ConfigFlags.isFirebaseEnabled) 1 else 6
            2 ->id =  if (ConfigFlags.isUmengEnabled) 2 else 6
            3 ->id =  if (ConfigFlags.isYiFantsEnabled) 3 else 6
        }
        source = id
        provider = when (id) {
            1 -> FirebaseSource()
            2 -> UmengSource()
            3 -> YiFantsSource()
            4 -> OnlineParamSource()
            5 -> AbTestSource()
            else -> NullSource()
        }
    }

    protected fun getProvider() = provider

    abstract fun fetch(key: String, defaultValue: String): ConfigValue

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return resolveValue(key, defaultValue) { getBoolean() }
    }

    fun getInt(key: String, defaultValue: Int): Int {
        return resolveValue(key, defaultValue) { getInt() }
    }

    fun getString(key: String, defaultValue: String): String {
        return resolveValue(key, defaultValue) { getString() }
    }

    /**
     * getInt("k", 5) asks fetch with "5". A STATIC result means nothing supplied the key, so the
     * typed default returns without parsing. Otherwise read converts the value, and any exception,
     * such as "abc" read as an Int, also yields the default.
     */
    private fun <T> resolveValue(key: String, defaultValue: T, read: ConfigValue.() -> T): T {
        val value = fetch(key, defaultValue.toString())
        return if (value.getSource() == Source.STATIC) {
            defaultValue
        } else try {
            read(value)
        } catch (e: Exception) {
            defaultValue
        }
    }
}
