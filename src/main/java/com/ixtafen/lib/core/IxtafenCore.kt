package com.ixtafen.lib.core

import com.ixtafen.lib.log.IxtafenLog

/** Settings shared by the Ixtafen libraries. */
object IxtafenCore {

    @JvmStatic
    fun setLogEnable(enable: Boolean) {
        IxtafenLog.enabled = enable
    }
}
