package com.ixtafen.ads

import androidx.appcompat.app.AppCompatActivity
import java.lang.ref.WeakReference

/**
 * When the launch promotion card may show: not while a launch flow is pending, and only once the
 * session is marked ready; a request made before then waits for markReady(true).
 */
internal object AdsManager {

    @Volatile
    private var pending = false
    @Volatile
    private var ready = false
    private var waiting: WeakReference<AppCompatActivity>? = null

    fun setPending(value: Boolean) {
        pending = value
    }

    fun markReady(value: Boolean) {
        ready = value
        if (value) waiting?.get()?.let {
            waiting = null
            handleAdCard(it)
        }
    }

    fun handleAdCard(activity: AppCompatActivity) {
        if (pending || !ready) {
            waiting = WeakReference(activity)
        } else if (IxtafenAdsComponent.hasAdCard()) {
            IxtafenAdsComponent.showAdCard(mapOf("scene" to "launch"))
        }
    }
}
