package com.ixtafen.lib.log

import android.util.Log

/** Log of the Ixtafen libraries: errors always, info only while enabled (IxtafenCore.setLogEnable). */
object IxtafenLog {

    @Volatile
    var enabled = false

    @JvmStatic
    fun logLibInfo(tag: String, msg: String) {
        if (enabled) Log.i(tag, msg)
    }

    @JvmStatic
    fun logLibError(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
