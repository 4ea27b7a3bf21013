/*
 * Keeps a time that follows the last server sync: setServerTime stores the server-minus-uptime
 * offset, persisting it as "bootTime" whenever it changes by even one millisecond. Before any sync
 * the offset comes from the device clock.
 */
package com.ixtafen.policy.util

import android.content.Context
import android.os.SystemClock

object ServerClock {
    private var wallOffset = 0L
    // server time at device boot, so that now() does not depend on the device clock
    private var bootOffset = System.currentTimeMillis() - SystemClock.elapsedRealtime()

    private fun saveBootOffset(context: Context, bootOffset: Long) {
        this.bootOffset = bootOffset
        PolicyPrefs.putLong(context, "bootTime", bootOffset)
    }

    fun setServerTime(context: Context, serverTime: Long) {
        wallOffset = serverTime - System.currentTimeMillis()
        val bootOffset = serverTime - SystemClock.elapsedRealtime()
        if (this.bootOffset != bootOffset) {
            saveBootOffset(context, bootOffset)
        }
    }

    /**
     * Example: server time 1,000,000 at uptime 400,000 gives offset 600,000; 5,000 ms later this
     * returns 1,005,000 whatever the device clock says.
     */
    fun now() = if (DebugConfig.isLocalTime()) System.currentTimeMillis() else bootOffset + SystemClock.elapsedRealtime()
}
