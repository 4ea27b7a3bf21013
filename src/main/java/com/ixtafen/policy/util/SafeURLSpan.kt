package com.ixtafen.policy.util

import android.content.ActivityNotFoundException
import android.text.style.URLSpan
import android.view.View

/** A link whose click is ignored, instead of crashing, when no app can open its address. */
class SafeURLSpan(url: String?) : URLSpan(url) {
    override fun onClick(widget: View) {
        try {
            super.onClick(widget)
        } catch (e: ActivityNotFoundException) {
        }
    }
}
