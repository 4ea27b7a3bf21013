/*
 * Declares one callback, onClose, for implementers to receive a close.
 */
package com.ixtafen.policy.listener

interface HealthTipsListener {
    fun onClose()
}
