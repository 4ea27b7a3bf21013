/*
 * Shows the confirmation dialog for leaving the privacy policy. Back reopens the policy dialog,
 * and Exit runs the exit listener and clears the stored listeners. Texts are chosen by publish
 * area: 1 picks the mainland strings and any other value the _gp variants. The area is fixed in
 * the dialog arguments on first creation and read back on recreation. The Builder keeps its exit
 * listener and link transformer in slots 2 and 3 of the type's listener array for restoreState.
 * The dialog's onClick dismisses only when its action listener returns true.
 */
package com.ixtafen.policy.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import com.ixtafen.policy.PolicyGate
import com.ixtafen.policy.R
import com.ixtafen.policy.dialog.manager.BaseDialogBuilder
import com.ixtafen.policy.dialog.manager.DialogCallback
import com.ixtafen.policy.dialog.manager.DialogTypes
import com.ixtafen.policy.listener.ActionClickListener
import com.ixtafen.policy.listener.ExitListener

class PolicyExitDialog private constructor(context: Context) : Dialog(context, R.style.PolicyDialog), View.OnClickListener {

    /**
     * Starts from the default area at construction; createDialog may overwrite it from the bundle
     * before setupViews reads it.
     */
    private var publishArea = PolicyGate.defaultPublishArea
    private var actionListener: ActionClickListener? = null
    private var callback: DialogCallback? = null

    /**
     * Called from createDialog rather than init, so the texts are set only after publishArea has
     * its final value.
     */
    private fun setupViews() {
        setContentView(R.layout.ew_policy_dialog_policy_exit_confirm)

        // Example: area 1 shows ew_policy_exit_game, while area 2 or any other value shows
        // ew_policy_exit_game_gp.
        val mainlandUser = publishArea == 1
        // The !! means a layout lacking any of these four text views throws at creation rather
        // than skipping the text.
        findViewById<TextView>(R.id.ew_exit_confirm_title)!!
            .setText(if (mainlandUser) R.string.ew_policy_exit_policy_confirm_title else R.string.ew_policy_exit_policy_confirm_title_gp)
        findViewById<TextView>(R.id.ew_exit_confirm_desc)!!
            .setText(if (mainlandUser) R.string.ew_policy_exit_policy_confirm_msg else R.string.ew_policy_exit_policy_confirm_msg_gp)
        findViewById<TextView>(R.id.ew_policy_back)!!
            .setText(if (mainlandUser) R.string.ew_policy_back else R.string.ew_policy_back_gp)
        findViewById<TextView>(R.id.ew_policy_exit)!!
            .setText(if (mainlandUser) R.string.ew_policy_exit_game else R.string.ew_policy_exit_game_gp)
        findViewById<View>(R.id.ew_policy_back)?.setOnClickListener(this)
        findViewById<View>(R.id.ew_policy_exit)?.setOnClickListener(this)
        setCanceledOnTouchOutside(false)
        setOnKeyListener { _, _, _ ->
            true
        }
    }

    override fun onClick(v: View?) {
        // With no action listener the result is false, so the click leaves the dialog open.
        val result = actionListener?.onClick(v) ?: false
        if (result) {
            if (callback != null) {
                callback!!.dismissDialog()
            } else {
                dismiss()
            }
        }
    }

    class Builder(context: Context) : BaseDialogBuilder(context, DialogTypes.exitConfirmPolicyType) {
        private var exitListener: ExitListener? = null
        private var linkTransformer: ((URLSpan)->URLSpan)? = null

        override fun buildArguments(): Bundle {
            // Stored as plain objects; restoreState casts them back and ignores any slot that no
            // longer has the expected type.
            dialogType.listeners()[2] = exitListener
            dialogType.listeners()[3] = linkTransformer
            return super.buildArguments()
        }

        override fun restoreState(bundle: Bundle?): Boolean {
            (dialogType.listeners()[2] as? ExitListener)?.let { setExitListener(it) }
            (dialogType.listeners()[3] as? ((URLSpan)->URLSpan))?.let { setLinkTransformer(it) }
            return super.restoreState(bundle)
        }

        override fun createDialog(bundle: Bundle): PolicyExitDialog = PolicyExitDialog(context)
                .apply dialog@{
                    // The listener holds the same bundle that the area is written into below, so
                    // the Back path passes the area on to the policy dialog.
                    actionListener = ExitConfirmClickListener(exitListener, this@Builder, linkTransformer, bundle)
                    callback = host
                    // On first creation the area is written into the bundle. On recreation it is
                    // read back, so the texts stay the same even if defaultPublishArea changes. The same
                    // bundle travels to PolicyDialog on Back.
                    if (bundle.containsKey("PublishArea")) {
                        publishArea = bundle.getInt("PublishArea", PolicyGate.defaultPublishArea)
                    } else {
                        bundle.putInt("PublishArea", publishArea)
                    }
                    setupViews()
                }

        fun setLinkTransformer(transformer: ((URLSpan)->URLSpan)): Builder {
            this.linkTransformer = transformer
            return this
        }

        fun setExitListener(listener: ExitListener): Builder {
            this.exitListener = listener
            return this
        }

        /**
         * Reads builder.dialogType and builder.context when clicked, so it depends on the builder
         * that created the dialog.
         */
        private class ExitConfirmClickListener(private val exitListener: ExitListener?, private val builder: Builder,
                                               private val linkTransformer: ((URLSpan)->URLSpan)?,
                                               private val bundle: Bundle) : ActionClickListener {
            override fun onClick(v: View?): Boolean {
                when(v?.id) {
                    R.id.ew_policy_exit -> {
                        exitListener?.onExit()
                        // Clearing every slot after onExit means a restore afterwards finds no
                        // listener or transformer.
                        builder.dialogType.listeners().fill(null)
                        DialogTypes.privatePolicyType.setShowing(false)
                    }
                    R.id.ew_policy_back -> {
                        // The policy type is marked as not showing before a new policy dialog is
                        // built from this dialog's listener, mapper and bundle.
                        DialogTypes.privatePolicyType.setShowing(false)
                        PolicyDialog.PolicyDialogBuilder(builder.context)
                                .apply {
                                    exitListener?.let { setListener(it) }
                                    linkTransformer?.let { setUrlSpanMapper(it) }
                                }.addArguments(bundle)
                                .show()
                    }
                }
                // Always true, so every click dismisses the dialog, including clicks from view ids
                // neither branch handles.
                return true
            }
        }
    }

}
