/*
 * Gives small screen facts from a Context: the status bar height, whether the screen is large, and
 * whether it is in portrait. Each reads the current resources and configuration at the time of the
 * call, so results can change after rotation or a configuration change.
 */
package com.ixtafen.policy.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration

internal object ScreenUtils {
    @SuppressLint("PrivateApi")
    fun getStatusBarHeight(context: Context): Int {
        try {
            val resourceNameClass = Class.forName("com.android.internal.R\$dimen")
            val resourceObject = resourceNameClass.newInstance()
            val resourceNameField = resourceNameClass.getField("status_bar_height")
            val resourceValue = resourceNameField.get(resourceObject).toString().toInt()
            return context.resources.getDimensionPixelSize(resourceValue)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }

    fun isLargeScreen(context: Context): Boolean {
        // The size classes are ordered constants, so both large and xlarge screens pass.
        return (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    fun isPortrait(context: Context): Boolean {
        // Landscape and undefined orientations both give false.
        return context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }
}
