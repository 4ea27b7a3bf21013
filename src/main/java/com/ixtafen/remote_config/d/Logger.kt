package com.ixtafen.remote_config.d

import android.util.Log
import app.config.util.SystemProperties
import com.ixtafen.lib.log.IxtafenLog

abstract class Logger {

    companion object {
        private val verbose = true
    }

    private var forceLog: Boolean = false

    private var propertyFlag: Boolean = false

    /**
     * Read once when the logger is built, so later property changes are ignored.
     */
    private var debugProperty = isSystemPropertyEnabled("debug.ewanalytics.log")

    /**
     * Produces msg, then a colon, then each argument after a tab, with nulls written as "null".
     * For example, ("a", 1, null) gives "a: \t1\tnull".
     */
    private fun formatMessage(msg: String, vararg args: Any?, unformattedMsg: String? = null): String {
        val buffer = StringBuffer("$msg: ")
        // the prefixed variant is built but not used; messages always start with msg
        unformattedMsg?.let { StringBuffer("$it $msg: ") } ?: StringBuffer("$msg: ")
        args.forEach {
            buffer.append("\t")
            buffer.append(it?.toString())
        }
        return buffer.toString()
    }

    fun logError(tag: String, msg: String, vararg outs: Any?) {
        val newMsg = formatMessage(msg, *outs)
        // Always forwarded to IxtafenLog because verbose is fixed to true.
        if (verbose) IxtafenLog.logLibError(tag, newMsg)
        // Logcat output appears only when a flag or the debug property enables it.
        if (isLoggable()) Log.e(tag, newMsg)
    }

    fun isLoggable(): Boolean = propertyFlag || forceLog || debugProperty

    // Only "true" (any case) or "1" enables logging, and any failure yields false.
    protected fun isSystemPropertyEnabled(key: String): Boolean = SystemProperties.getBoolean(key)


    fun logInfo(msg: String, vararg outs: Any?) {
        val newMsg = formatMessage(msg, *outs)
        if (verbose) IxtafenLog.logLibInfo(tag, newMsg)
        if (isLoggable()) Log.i(tag, newMsg)
    }

    abstract val tag: String

    protected fun setForceLog(enable: Boolean) {
        forceLog = enable
    }
}
