/*
 * Holds the library-wide value listener, the Source tags and a switch that gates remote lookups,
 * and lookup resolves a name through AppStatus only while that switch is on.
 */
package com.ixtafen.remote_config

import com.ixtafen.remote_config.c.ValueListener

object RemoteConfig {

    enum class Source { STATIC, LOCAL, REMOTE }

    enum class Vendor { FIREBASE, UMENG, YIFAN }

    enum class Platform { FIREBASE, UMENG, YIFAN, CONFIG_JSON_notSupportYet, CUSTOM }

    var valueListener: ValueListener? = null

    private var remoteEnabled = true

    private var cacheEnabled = true

    /**
     * Answers null without touching AppStatus whenever remote lookups are disabled.
     */
    @JvmStatic
    fun lookup(name: String): String? = resolve(null) { com.ixtafen.status.AppStatus.getValue(name)?.toString() }

    /**
     * The supplier is called only when remoteEnabled is true, so a disabled switch skips the
     * lookup entirely instead of computing and discarding it.
     */
    private fun <T> resolve(fallback: T, supplier: () -> T): T =
            if (remoteEnabled) supplier() else fallback

}
