package com.ixtafen.dialog.rate

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.app.Activity

/** Small helpers of the rate dialog. */
internal object AppUtils {

    private var lastClickTime = 0L

    /** True for a click less than 500 ms after the previous one. */
    fun isFastClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        val fast = now - lastClickTime < 500L
        lastClickTime = now
        return fast
    }

    fun isClassExists(name: String): Boolean = try {
        Class.forName(name)
        true
    } catch (e: ClassNotFoundException) {
        false
    }

    /** Opens the app's store page, in the web browser when no store app takes market: links. */
    fun openStore(activity: Activity) {
        val id = activity.packageName
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$id")))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$id")))
        }
    }
}
