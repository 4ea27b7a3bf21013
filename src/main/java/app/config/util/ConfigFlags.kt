package app.config.util

/**
 * A config vendor is enabled when its SDK is linked into the app.
 */
object ConfigFlags {
    val isFirebaseEnabled = isClassPresent("com.google.firebase.remoteconfig.FirebaseRemoteConfig")
    val isUmengEnabled = isClassPresent("com.umeng.cconfig.UMRemoteConfig")
    val isYiFantsEnabled = isClassPresent("com.yifants.sdk.b_2")

    /** A/B properties are reported as Firebase Analytics user properties. */
    val isAbTestEnabled = isClassPresent("com.google.firebase.analytics.FirebaseAnalytics")

    private fun isClassPresent(name: String): Boolean =
        try {
            Class.forName(name)
            true
        } catch (e: ClassNotFoundException) {
            false
        }
}
