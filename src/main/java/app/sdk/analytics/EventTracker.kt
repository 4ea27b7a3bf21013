package app.sdk.analytics

import android.content.Context
import com.ixtafen.sdkx.EventEndPoint
import com.ixtafen.sdkx_java.SdkX

/**
 * The one analytics facade of the libraries (policy dialogs, remote config): events and user
 * properties go to the SDK hub's trackEvent/setUserProperty on the YF end point, where the app's
 * own popup_window and button_click events go.
 */
class EventTracker private constructor() {

    fun logEvent(context: Context, key: String, params: Map<String, Any>) {
        SdkX.trackEvent(EventEndPoint.YF, key, params)
    }

    /** An event with one value, sent as its "value" parameter. */
    fun logEvent(context: Context, key: String, value: String) {
        logEvent(context, key, mapOf("value" to value))
    }

    fun setUserProperty(context: Context, key: String, value: String) {
        SdkX.setUserProperty(EventEndPoint.YF, key, value)
    }

    companion object {
        private val instance = EventTracker()

        @JvmStatic
        fun getInstance(): EventTracker = instance
    }
}
