/*
 * Base for config providers: subclasses load values and handle stores, while reportProperty pushes
 * a tracked property to analytics. Reporting needs application to be set, the A/B flag on, and a
 * value that differs from AppStatus's current string for that property. It then sets a user
 * property and logs an "abtest" event carrying the value.
 */
package source

import android.app.Application
import app.sdk.analytics.EventTracker
import app.config.util.ConfigFlags
import com.ixtafen.remote_config.f.ConfigValue
import com.ixtafen.remote_config.f.OverrideValue
import com.ixtafen.status.AppStatus

sealed class RemoteSource() {

    companion object {
        /** The application that properties are reported for; set when the app starts. */
        var application: Application? = null
    }

    private var retryCount = 3

    abstract fun store(key: String, value: ConfigValue, force: Boolean)

    abstract fun load(key: String): OverrideValue?

    protected fun reportProperty(propertyName: String, propertyValue: String) {
        application?.let { app ->
            if (ConfigFlags.isAbTestEnabled && propertyValue != AppStatus.getString(propertyName)) {
                EventTracker.getInstance().setUserProperty(app, propertyName, propertyValue)
                EventTracker.getInstance().logEvent(app, "abtest", propertyValue)
            }
        }
    }
}
