/*
 * Shows a health tips dialog in which both buttons notify the listener's onClose and then dismiss.
 * The Builder keeps its listener in slot 2 of the health-tips type's listener array, writing it in
 * buildArguments and reading it in restoreState, so a recreated dialog still reports to it. onShow
 * logs a popup analytics event only on a fresh show, not a restored one. Outside touches and all
 * key events are swallowed, so only the buttons close the dialog.
 */
package com.ixtafen.policy.dialog

import app.sdk.analytics.EventTracker
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import com.ixtafen.policy.R
import com.ixtafen.policy.dialog.manager.BaseDialogBuilder
import com.ixtafen.policy.dialog.manager.DialogCallback
import com.ixtafen.policy.dialog.manager.DialogTypes
import com.ixtafen.policy.listener.HealthTipsListener

internal class HealthTipsDialog private constructor(context: Context) : Dialog(context, R.style.PolicyDialog), View.OnClickListener {
    private var listener: HealthTipsListener? = null
    private var callback: DialogCallback? = null

    init {
        setContentView(R.layout.ew_policy_dialog_health_tips)
        findViewById<View>(R.id.ew_policy_i_know)?.setOnClickListener(this)
        findViewById<View>(R.id.ew_policy_close)?.setOnClickListener(this)
        setCanceledOnTouchOutside(false)
        setOnKeyListener { _, _, _ ->
            true
        }
    }

    /**
     * The clicked view is not checked: the acknowledge and close buttons take the same path.
     */
    override fun onClick(v: View?) {
        listener?.onClose()
        if (callback != null) {
            callback!!.dismissDialog()
        } else {
            dismiss()
        }
    }

    internal class Builder(context: Context) : BaseDialogBuilder(context, DialogTypes.healthTipsType) {
        private var listener: HealthTipsListener? = null

        override fun buildArguments(): Bundle {
            // restoreState reads the same slot back, so both must use index 2.
            dialogType.listeners()[2] = listener
            return super.buildArguments()
        }

        override fun restoreState(bundle: Bundle?): Boolean {
            (dialogType.listeners()[2] as? HealthTipsListener)?.let { setListener(it) }
            return super.restoreState(bundle)
        }

        /**
         * The popup event is sent only when restored is false, so shows with restored true are not
         * counted again.
         */
        override fun onShow(restored: Boolean, dialog: Dialog) {
            if (!restored) {
                // analytics reporter
                EventTracker.getInstance().logEvent(context, "popup_window", mapOf("popup_id" to "non_gametime"))
            }
            super.onShow(restored, dialog)
        }

        /**
         * When the host callback is set it takes over dismissal from the dialog's own dismiss().
         */
        override fun createDialog(bundle: Bundle): Dialog = HealthTipsDialog(context).apply dialog@{
            this@dialog.callback = host
            this@dialog.listener = this@Builder.listener
        }

        fun setListener(listener: HealthTipsListener): Builder {
            this.listener = listener
            return this
        }
    }

    companion object {
        /**
         * Read once when the companion object is first initialized, so later changes to the type's
         * enabled state are not reflected in this field.
         */
        private var healthTipsEnabled = DialogTypes.healthTipsType.isEnabled()

    }
}
