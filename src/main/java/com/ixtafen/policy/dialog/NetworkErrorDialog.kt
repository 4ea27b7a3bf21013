/*
 * Shows a network error dialog with an acknowledge button and a button that opens the system
 * settings screen. Each click notifies the listener for the pressed button and then dismisses,
 * through the host callback when one is set. The Builder stores its listener in slot 2 of the
 * network-error type's listener array in buildArguments and restores it from there in
 * restoreState. onShow logs a popup analytics event only when the dialog is not restored. The
 * setter overrides narrow their return type so chained calls stay on this Builder.
 */
package com.ixtafen.policy.dialog

import app.sdk.analytics.EventTracker
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import com.ixtafen.policy.R
import com.ixtafen.policy.dialog.manager.BaseDialogBuilder
import com.ixtafen.policy.dialog.manager.DialogCallback
import com.ixtafen.policy.dialog.manager.DialogTypes
import com.ixtafen.policy.listener.NetworkErrorListener

class NetworkErrorDialog private constructor(context: Context) : Dialog(context, R.style.PolicyDialog), View.OnClickListener {
    private var networkListener: NetworkErrorListener? = null
    private var callback: DialogCallback? = null

    /**
     * No key listener or outside-touch setting is installed here, unlike the other policy dialogs,
     * so this class does not swallow Back.
     */
    init {
        setContentView(R.layout.ew_policy_dialog_network_error)
        findViewById<View>(R.id.ew_policy_i_know)?.setOnClickListener(this)
        findViewById<View>(R.id.ew_policy_goto_setting)?.setOnClickListener(this)
    }

    /**
     * Any other view id skips both branches and goes straight to dismissal.
     */
    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.ew_policy_i_know -> {
                networkListener?.onConfirm()
            }
            R.id.ew_policy_goto_setting -> {
                // analytics reporter
                EventTracker.getInstance().logEvent(context, "button_click", mapOf("button_id" to "goto_setting"))
                // The settings screen is started before onGotoSetting, so the listener is called
                // after the launch request has already been made.
                context.startActivity(Intent(Settings.ACTION_SETTINGS))
                networkListener?.onGotoSetting()
            }
        }
        if (callback != null) {
            callback!!.dismissDialog()
        } else {
            dismiss()
        }
    }

    class Builder(context: Context) : BaseDialogBuilder(context, DialogTypes.networkErrorType) {
        private var listener: NetworkErrorListener? = null

        override fun buildArguments(): Bundle {
            dialogType.listeners()[2] = listener
            return super.buildArguments()
        }

        override fun restoreState(bundle: Bundle?): Boolean {
            (dialogType.listeners()[2] as? NetworkErrorListener)?.let { setListener(it) }
            return super.restoreState(bundle)
        }

        /**
         * The networkError popup event is sent only when restored is false.
         */
        override fun onShow(restored: Boolean, dialog: Dialog) {
            if (!restored) {
                // analytics reporter
                EventTracker.getInstance().logEvent(context, "popup_window", mapOf("popup_id" to "networkError"))
            }
            super.onShow(restored, dialog)
        }

        /**
         * Overridden only to return this Builder instead of the base type, so calls such as
         * setListener can follow in the same chain.
         */
        override fun setOnShowListener(onShowListener: DialogInterface.OnShowListener): Builder {
            super.setOnShowListener(onShowListener)
            return this
        }

        /**
         * Only delegates to the base class; no extra behaviour on dismissal.
         */
        override fun onDismiss(restored: Boolean, dialog: DialogInterface) {
            super.onDismiss(restored, dialog)
        }

        override fun setOnDismissListener(onDismissListener: DialogInterface.OnDismissListener): Builder {
            super.setOnDismissListener(onDismissListener)
            return this
        }

        override fun createDialog(bundle: Bundle): Dialog = NetworkErrorDialog(context).apply dialog@{
            this@dialog.callback = this@Builder.host
            this@dialog.networkListener = this@Builder.listener
        }

        fun setListener(listener: NetworkErrorListener): Builder {
            this.listener = listener
            return this
        }
    }

    companion object {
        /** 网络错误 **/
        private var networkErrorEnabled = DialogTypes.networkErrorType.isEnabled()
        /**
         * Changed only through setShown; nothing in this class reads it.
         */
        private var networkErrorShown = false

        fun setShown(shown: Boolean) {
            networkErrorShown = shown
        }

    }
}
