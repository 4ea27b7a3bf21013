package app.config.selector

import app.config.ConfigManager.ConfigSource
import app.config.util.ConfigFlags

object SourceSelector {
    /** The first linked vendor, in the order Firebase, Umeng, YiFants; else the online params. */
    fun getDefaultSource(): ConfigSource = when {
        ConfigFlags.isFirebaseEnabled -> ConfigSource.FIREBASE
        ConfigFlags.isUmengEnabled -> ConfigSource.UMENG
        ConfigFlags.isYiFantsEnabled -> ConfigSource.YIFAN
        else -> ConfigSource.CUSTOM
    }
}
