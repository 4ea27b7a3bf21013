/*
 * Logger for config lookups under its own tag; logging is forced on when either debug system
 * property is enabled.
 */
package log

import com.ixtafen.remote_config.d.Logger

internal object LogConfig : Logger() {

    override val tag: String = "EwAnalyticsLog-Config"

    init {
        setForceLog(
            isSystemPropertyEnabled("debug.ewanalytics.config.log") || isSystemPropertyEnabled("debug.ixtafen.log"))
    }

}
