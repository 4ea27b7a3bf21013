/*
 * Keeps one global current configuration source and forwards boolean lookups to it. The starting
 * source comes from SourceSelector.getDefaultSource(). Each ConfigSource constant maps its
 * platform to a numeric id and builds a RemoteConfigResolver with that id. Typed reads go to a
 * per-constant cached store when one is set, and otherwise to that resolver. The three nullable
 * holders are handed out exactly as stored by their getters.
 */
package app.config

import listener.ValueListener as ConfigValueListener
import config.RemoteConfig
import config.RemoteConfigResolver
import app.config.selector.SourceSelector
import com.ixtafen.remote_config.c.OnlineParamProvider
import com.ixtafen.remote_config.c.ValueListener
import com.ixtafen.remote_config.RemoteConfig.Platform
import com.ixtafen.remote_config.e.CallbackSet

/**
 * 配置管理工具类
 *
 * 此类提供了统一的远程配置获取接口，支持多种配置源（Firebase、友盟、YIFAN 等），
 * 从当前使用的配置源中读取配置值。
 */
object ConfigManager {
    /**
     * These three start as null and are returned unchanged by their getters, so callers must
     * handle null.
     */
    private var remoteConfig: ValueListener? = null
    private var localCache: ConfigValueListener? = null
    private var onlineParamProvider: OnlineParamProvider? = null

    // Firebase配置源
    private val firebaseSource = ConfigSource.FIREBASE

    // 友盟配置源
    private val umengSource = ConfigSource.UMENG

    // YIFAN配置源
    private val yifanSource = ConfigSource.YIFAN

    // 自定义配置源
    private val customSource = ConfigSource.CUSTOM
    /**
     * Bound to the CONFIG_JSON_notSupportYet platform, which gives it source id 5.
     */
    private val ixtafenSource = ConfigSource.IXTAFEN

    // 当前使用的配置源（默认值由SourceSelector提供）
    private var currentSource: ConfigSource = SourceSelector.getDefaultSource()



    /**
     * Only reads from currentSource, so the same key can give different results when the source
     * differs; defaultValue is passed straight through to the store.
     */
    @JvmStatic
    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return currentSource.getBoolean(key, defaultValue)
    }

    @JvmStatic
    fun getLocalCache(): ConfigValueListener? {
        return localCache
    }

    @JvmStatic
    fun getRemoteConfig(): ValueListener? {
        return remoteConfig
    }

    @JvmStatic
    fun getOnlineParamProvider(): OnlineParamProvider? {
        return onlineParamProvider
    }

    /**
     * Returns the fixed UMENG constant, whatever currentSource is.
     */
    @JvmStatic
    fun getUmengSource(): ConfigSource {
        return umengSource
    }

    /**
     * 配置源枚举
     * 定义应用支持的所有配置源类型
     */
    enum class ConfigSource(platform: Platform) {
        FIREBASE(Platform.FIREBASE),    // Firebase Remote Config
        UMENG(Platform.UMENG),          // 友盟配置
        YIFAN(Platform.YIFAN),          // YIFAN配置
        IXTAFEN(Platform.CONFIG_JSON_notSupportYet),

        CUSTOM(Platform.CUSTOM);        // 自定义配置
        // 配置源 ID
        private val sourceId: Int = when (platform) {
            // Gives each platform a fixed id, so UMENG becomes 2 and builds
            // RemoteConfigResolver(2).
            Platform.FIREBASE -> 1
            Platform.UMENG -> 2
            Platform.YIFAN -> 3
            Platform.CUSTOM -> 4
            Platform.CONFIG_JSON_notSupportYet -> 5
        }
        private var client: CallbackSet<*> = CallbackSet<Any>()

        /**
         * Must stay below sourceId, because property initializers run in declaration order and
         * this one reads sourceId.
         */
        private val store = RemoteConfigResolver(sourceId)

        /**
         * Enum constants are single shared instances, so this value, once set, is seen by every
         * caller of this source.
         */
        private var cachedStore: RemoteConfig? = null

        /**
         * Returns cachedStore when it is non-null, and otherwise the resolver built from sourceId.
         */
        fun resolveStore(): RemoteConfig {
            return cachedStore ?: store
        }

        fun getBoolean(key: String, defaultValue: Boolean): Boolean {
            return resolveStore().getBoolean(key, defaultValue)
        }

        /**
         * Uses the same store choice as getBoolean; defaultValue is passed to the store unchanged.
         */
        fun getInt(key: String, defaultValue: Int): Int {
            return resolveStore().getInt(key, defaultValue)
        }

        fun getString(key: String, default: String): String {
            return resolveStore().getString(key, default)
        }
    }
}
