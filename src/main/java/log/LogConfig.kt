package log

import com.ixtafen.remote_config.d.Logger

internal object LogConfig : Logger() {

    private var tag: String = "EwAnalyticsLog-Config"

    override fun getTag(): String {
        return tag
    }

    init {
        // Either system property turns forced logging on, evaluated once at object creation.
        isForceLog =
            isSystemPropertyEnabled("debug.ewanalytics.config.log") || isSystemPropertyEnabled("debug.ixtafen.log")
    }

}
