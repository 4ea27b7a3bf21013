/*
 * Collects a name and an ID card number and, once they pass the on-device checks, records the
 * birthday and auth status and continues the app's flow. The Builder keeps its AuthStateListener
 * and ContinueAction in slots 2 and 3 of the type's shared listener array, so a Builder made again
 * after recreation reads them back in restoreState. createDialog wires the dialog's one click
 * listener: submit validates the input, and close hands over to AuthExitDialog with the same
 * listeners and arguments.
 */
package com.ixtafen.policy.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.ixtafen.policy.PolicyGate
import com.ixtafen.policy.R
import com.ixtafen.policy.dialog.manager.BaseDialogBuilder
import com.ixtafen.policy.dialog.manager.DialogCallback
import com.ixtafen.policy.dialog.manager.DialogTypes
import com.ixtafen.policy.listener.AuthStateListener
import com.ixtafen.policy.listener.ContinueAction
import com.ixtafen.policy.util.IdCardUtils
import com.ixtafen.policy.util.PolicyPrefs
import com.ixtafen.policy.util.PolicyStateStore
import com.ixtafen.policy.util.PolicyToast

/**
 * 实名认证弹框: a name and an ID card number, checked on the device. A valid number stores the
 * birthday that PolicyGate.isMinor reads and the auth status, then runs the
 * ContinueAction. Close asks again through AuthExitDialog.
 */
internal class RealNameAuthDialog private constructor(context: Context) : Dialog(context, R.style.PolicyDialog), View.OnClickListener {
    /**
     * Set by Builder.createDialog; onClick forwards every button click here.
     */
    private var clickListener: View.OnClickListener? = null
    /**
     * The hosting fragment, used to close the dialog through it; when null, the dialog dismisses
     * itself.
     */
    private var callback: DialogCallback? = null

    init {
        setContentView(R.layout.ew_policy_dialog_real_name_auth)
        findViewById<View>(R.id.ew_policy_submit)?.setOnClickListener(this)
        findViewById<View>(R.id.ew_policy_close)?.setOnClickListener(this)
        // Only the two buttons close the dialog, not a touch outside it.
        setCanceledOnTouchOutside(false)
    }

    override fun onClick(v: View?) {
        clickListener?.onClick(v)
    }

    internal class Builder(context: Context) : BaseDialogBuilder(context, DialogTypes.realNameAuthType) {
        private var listener: AuthStateListener? = null
        private var continueAction: ContinueAction? = null

        /** Slots 2 and 3 keep the listeners, as AuthExitDialog does with the same ones. */
        override fun buildArguments(): Bundle {
            dialogType.listeners()[2] = listener
            dialogType.listeners()[3] = continueAction
            return super.buildArguments()
        }

        /**
         * A slot holding null or another type leaves that field unset, and the exit dialog then
         * gets no such listener.
         */
        override fun restoreState(bundle: Bundle?): Boolean {
            (dialogType.listeners()[2] as? AuthStateListener)?.let { setListener(it) }
            (dialogType.listeners()[3] as? ContinueAction)?.let { setContinueAction(it) }
            return super.restoreState(bundle)
        }

        override fun createDialog(bundle: Bundle): Dialog = RealNameAuthDialog(context).apply dialog@{
            callback = host
            clickListener = View.OnClickListener { v ->
                when (v?.id) {
                    R.id.ew_policy_submit -> {
                        val name = findViewById<EditText>(R.id.ew_policy_name_input)!!.text.toString().trim()
                        val idCardNo = findViewById<EditText>(R.id.ew_policy_id_card_input)!!.text.toString().trim()
                        // The checks run in order: empty name, number format, birth date,
                        // checksum. Any failure shows a toast and returns before the dismiss
                        // below, so the dialog stays open.
                        if (name.isEmpty() || !IdCardUtils.matchesFormat(idCardNo)
                            || !IdCardUtils.isValidBirthDate(idCardNo) || !IdCardUtils.isValidChecksum(idCardNo)) {
                            PolicyToast.showShortToast(context, R.string.ew_policy_real_name_invalid)
                            return@OnClickListener
                        }
                        PolicyPrefs.putLong(context, "user_birthday", IdCardUtils.getBirthTimeMillis(idCardNo)!!)
                        PolicyStateStore.authStatus = PolicyGate.AuthType.LocalIDCardNoAuth
                        continueAction?.onContinue()
                        // Emptying the shared slots after continuing leaves no listeners for a
                        // later restore to pick up.
                        dialogType.listeners().fill(null)
                    }
                    R.id.ew_policy_close -> {
                        DialogTypes.exitConfirmType.setShowing(false)
                        // The exit dialog gets this builder's listener as its exit action, the
                        // same ContinueAction, and this dialog's arguments bundle.
                        AuthExitDialog.Builder(context).apply {
                            listener?.let { setExitAction(it) }
                            this@Builder.continueAction?.let { setContinueAction(it) }
                        }.addArguments(bundle).show()
                    }
                }
                // Reached after a valid submit and after close, so this dialog goes away in both
                // cases.
                callback?.dismissDialog() ?: dismiss()
            }
        }

        fun setListener(listener: AuthStateListener): Builder {
            this.listener = listener
            return this
        }

        fun setContinueAction(continueAction: ContinueAction): Builder {
            this.continueAction = continueAction
            return this
        }
    }
}
