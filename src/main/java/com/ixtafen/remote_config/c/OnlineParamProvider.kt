package com.ixtafen.remote_config.c

/**
 * Supplies an online parameter by key and never returns null.
 */
interface OnlineParamProvider {
    /**
     * @return The value of the OnlineParam specified by [key]
     */
    fun getOnlineParam(key: String): String
}
