/*
 * Shows a confirmation dialog for leaving real-name authentication, where Continue reopens the
 * real-name dialog and Exit runs the exit action. The Builder parks its two actions in slots 2 and
 * 3 of the dialog type's listener array in buildArguments and reads them back in restoreState, so
 * a recreated dialog keeps them. createDialog hands the dialog a click listener and the host
 * callback. The dialog's onClick runs that listener first and then dismisses, through the callback
 * when one is set or directly otherwise.
 */
package com.ixtafen.policy.dialog

import app.sdk.analytics.EventTracker
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import com.ixtafen.policy.PolicyGate
import com.ixtafen.policy.R
import com.ixtafen.policy.dialog.manager.BaseDialogBuilder
import com.ixtafen.policy.dialog.manager.DialogCallback
import com.ixtafen.policy.dialog.manager.DialogTypes
import com.ixtafen.policy.listener.AuthStateListener
import com.ixtafen.policy.listener.ContinueAction

internal class AuthExitDialog private constructor(context: Context) : Dialog(context, R.style.PolicyDialog), View.OnClickListener {
    private var clickListener: View.OnClickListener? = null
    private var callback: DialogCallback? = null

    init {
        setContentView(R.layout.ew_policy_dialog_auth_exit_confirm)
        findViewById<View>(R.id.ew_policy_continue)?.setOnClickListener(this)
        findViewById<View>(R.id.ew_policy_exit)?.setOnClickListener(this)
        setCanceledOnTouchOutside(false)
        // Returning true for every key consumes Back as well, so together with the outside-touch
        // setting only the two buttons can close the dialog.
        setOnKeyListener { _, _, _ ->
            true
        }
    }

    /**
     * The builder's listener runs before dismissal, so the next dialog's show() is called while
     * this one is still open.
     */
    override fun onClick(v: View?) {
        clickListener?.onClick(v)
        if (callback != null) {
            callback!!.dismissDialog()
        } else {
            dismiss()
        }
    }

    internal class Builder(context: Context) : BaseDialogBuilder(context, DialogTypes.exitConfirmType) {
        private var exitAction: AuthStateListener? = null
        private var continueAction: ContinueAction? = null

        override fun buildArguments(): Bundle {
            // Slot indices must match those read in restoreState; slots 0 and 1 are left to the
            // base builder.
            dialogType.listeners()[2] = exitAction
            dialogType.listeners()[3] = continueAction
            return super.buildArguments()
        }

        override fun restoreState(bundle: Bundle?): Boolean {
            (dialogType.listeners()[2] as? AuthStateListener)?.let { setExitAction(it) }
            (dialogType.listeners()[3] as? ContinueAction)?.let { setContinueAction(it) }
            return super.restoreState(bundle)
        }

        override fun createDialog(bundle: Bundle): AuthExitDialog = AuthExitDialog(context).apply dialog@{
            // The action is captured once here, so a later setExitAction call does not change what
            // this dialog's buttons invoke.
            val action = exitAction
            val clickListener = View.OnClickListener { v ->
                when(v?.id) {
                    R.id.ew_policy_continue -> {
                        // The real-name type is marked as not showing before a new real-name
                        // dialog is built, and the same bundle is passed on so its arguments carry
                        // over.
                        DialogTypes.realNameAuthType.setShowing(false)
                        RealNameAuthDialog.Builder(this@Builder.context).apply {
                            action?.let { setListener(it) }
                            this@Builder.continueAction?.let { setContinueAction(it) }
                        }.addArguments(bundle).show()
                    }
                    R.id.ew_policy_exit -> {
                        // A missing CloseAuthMode key counts as false, so the UnAuth property is
                        // recorded unless the caller explicitly set that flag.
                        if (!bundle.getBoolean("CloseAuthMode", false)) {
                            // analytics reporter
                            EventTracker.getInstance().setUserProperty(this@Builder.context, "auth_mode", PolicyGate.AuthType.UnAuth.name)
                        }
                        action?.onExit()
                        // Clearing every slot after onExit means a later restoreState finds no
                        // actions to bring back.
                        dialogType.listeners().fill(null)
                        DialogTypes.realNameAuthType.setShowing(false)
                    }
                }
            }
            callback = host
            this.clickListener = clickListener
        }

        fun setExitAction(action: AuthStateListener): Builder {
            this.exitAction = action
            return this
        }

        fun setContinueAction(action: ContinueAction): Builder {
            this.continueAction = action
            return this
        }
    }
}
