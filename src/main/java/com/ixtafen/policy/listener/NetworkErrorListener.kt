/*
 * Declares two separate callbacks, onConfirm and onGotoSetting, for implementers.
 */
package com.ixtafen.policy.listener

interface NetworkErrorListener {
    fun onConfirm()
    fun onGotoSetting()
}
