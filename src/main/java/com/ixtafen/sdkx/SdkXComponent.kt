package com.ixtafen.sdkx

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatActivity

/**
 * What the SDK hub offers the app through the com.ixtafen.sdkx_java facade. The game-time, exit,
 * real-name and school-age members have defaults for a publish area without those rules: play is
 * always allowed, exit goes on at once, the user counts as verified and of age.
 */
interface SdkXComponent {

    fun launchFlow(
        activity: AppCompatActivity,
        actions: List<LaunchAction>?,
        callback: (LaunchAction, Boolean) -> Unit
    )

    fun trackEvent(endPoint: EventEndPoint, key: String, params: Map<String, Any>?)

    fun setUserProperty(endPoint: EventEndPoint, key: String, value: Any)

    fun getOnlineParam(key: String): String

    fun getChannel(): String

    fun checkNetworkAvailable(activity: Activity): Boolean

    fun hasAdCard(): Boolean

    fun showAdCard(eventParams: Map<String, Any>)

    fun showFeedback()

    fun showPrivatePolicy(activity: Activity)

    fun showTerms(activity: Activity)

    fun showRateDialog(activity: Activity, isPublicRelease: Boolean)

    fun verifyPurchase(purchase: Purchase)

    fun isGameTime(): Boolean = true

    fun checkGameTime(activity: Context, doContinue: () -> Unit) {
        if (isGameTime()) doContinue()
    }

    fun exit(activity: Activity, doExit: () -> Unit) {
        doExit()
    }

    /** [action] gets (verified, adult). */
    fun showRealNameAuthDialog(activity: Activity, action: (Boolean, Boolean) -> Unit) {
        action(true, true)
    }

    /** [notAllow] runs only when the user is younger than [minAge]; by default no age is known. */
    fun showSchoolAgeDialog(activity: Activity, minAge: Int, notAllow: () -> Unit) {
    }
}
