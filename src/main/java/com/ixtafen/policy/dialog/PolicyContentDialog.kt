/*
 * Shows a full-screen dialog whose WebView displays HTML produced by a text builder from
 * PolicyGate.newDialogBuilder. PolicyContentBuilder.createDialog creates the dialog, copies the
 * host callback onto it, and applies the optional bundle keys (colors, store account, custom
 * account with email, document type) to that text builder. Only then does it inflate the layout,
 * so the HTML is built after every setting is in place. The close button dismisses through the
 * host callback when there is one. onShow logs a popup event only for a fresh show, not a restored
 * one.
 */
package com.ixtafen.policy.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import com.ixtafen.policy.PolicyGate
import com.ixtafen.policy.R
import com.ixtafen.policy.dialog.manager.BaseDialogBuilder
import com.ixtafen.policy.dialog.manager.DialogCallback
import com.ixtafen.policy.dialog.manager.DialogTypes
import app.sdk.analytics.EventTracker

/**
 * 查看政策或协议的弹框
 */
internal class PolicyContentDialog private constructor(context: Context) : Dialog(context, R.style.EwPolicyFullScreenDialog) {

    /**
     * Configured by the builder between construction and inflateContent. buildText is read only
     * once, so setter calls made after inflation never reach the screen.
     */
    private val textSource = PolicyGate.newDialogBuilder(context)
    private var host:DialogCallback?=null

    private fun inflateContent() {
        setContentView(R.layout.ew_policy_content)
        findViewById<View>(R.id.ew_policy_close)?.setOnClickListener { onCloseClick(it) }

        // The HTML is loaded as data with a null base URL. The !! throws if the layout has no view
        // with this id.
        findViewById<WebView>(R.id.ew_policy_content)!!
            .loadDataWithBaseURL(null,textSource.buildText(), "text/html", "UTF-8", null)
    }

    private fun onCloseClick(v: View) {
        // Dismissing through the host lets it update the shared showing state. Plain dismiss()
        // runs only when host is null or its call yields null.
        host?.dismissDialog()?:dismiss()
    }

    internal class PolicyContentBuilder(context: Context)
        : BaseDialogBuilder(context, DialogTypes.policyContentType){


        override fun createDialog(bundle: Bundle): Dialog {
            val dialog=PolicyContentDialog(context)
            // This is null when the builder showed the dialog directly rather than through a
            // FragmentActivity.
            dialog.host=host
            // Each setting is applied only when its key is present. The getInt defaults matter
            // only if the stored value is not an Int.
            if(bundle.containsKey("PolicyTextColor"))
                dialog.textSource.setForeColor(bundle.getInt("PolicyTextColor",0x3D3D3D))
            if(bundle.containsKey("PolicyBgColor"))
                dialog.textSource.setBgColor(bundle.getInt("PolicyBgColor",-1))
            if(bundle.containsKey("PolicyAccount")){
                val id=bundle.getInt("PolicyAccount",0)
                // The stored id is matched against every StoreAccount's accountId. An unknown id
                // is ignored and leaves the text builder unchanged.
                val account=PolicyGate.StoreAccount.values().find { it.accountId==id }
                if(account!=null)
                    dialog.textSource.setAccountType(account)
            }
            // Both the account and the email must be present. PolicyIsCNAccount is optional and
            // falls back to false.
            if(bundle.containsKey("PolicyCustomAccount") && bundle.containsKey("PolicyEmail")){
                dialog.textSource.setAccount(bundle.getString("PolicyCustomAccount",""),bundle.getString("PolicyEmail","")
                        ,bundle.getBoolean("PolicyIsCNAccount",false))
            }
            if(bundle.containsKey("PolicyContentType"))
                dialog.textSource.setDocumentType(bundle.getInt("PolicyContentType",1))
            // Runs last so that buildText sees all the settings applied above.
            dialog.inflateContent()
            return dialog
        }

        /**
         * Made public and narrowed to PolicyContentBuilder so callers can chain it.
         */
        public override fun setOnDismissListener(onDismissListener: DialogInterface.OnDismissListener): PolicyContentBuilder {
            super.setOnDismissListener(onDismissListener)
            return this
        }

        override fun onShow(restored: Boolean, dialog: Dialog) {
            // Restored shows are not logged again, but super still runs so listeners and the
            // showing flag are updated.
            if(!restored){
                EventTracker.getInstance().logEvent(context,"popup_window",mapOf("popup_id" to "PolicyContent"))
            }
            super.onShow(restored, dialog)
        }
    }
}
