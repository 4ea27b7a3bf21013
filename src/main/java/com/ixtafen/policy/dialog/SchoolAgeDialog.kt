/*
 * Shows an age-suitability notice that cannot be closed by the back key or by tapping outside. Its
 * message is a string resource, either the IAP variant or the plain one, formatted with the age
 * and rendered as HTML with tappable links. SchoolAgeBuilder.createDialog reads Age and IAP from
 * the bundle, writes the defaults back when a key is missing, and then binds the views. Both
 * buttons dismiss through the host when one is set.
 */
package com.ixtafen.policy.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import com.ixtafen.policy.R
import com.ixtafen.policy.dialog.manager.BaseDialogBuilder
import com.ixtafen.policy.dialog.manager.DialogCallback
import com.ixtafen.policy.dialog.manager.DialogTypes
import app.sdk.analytics.EventTracker

/**
 * 适龄提示弹框
 */
internal class SchoolAgeDialog private constructor(context: Context) : Dialog(context, R.style.PolicyDialog), View.OnClickListener {
    /**
     * This default of 8 is used when the bundle has no Age key, and the builder then stores it in
     * the bundle.
     */
    private var age = 8
    private var isIap = false
    private var host: DialogCallback?=null

    /**
     * Must run after age and isIap are set, because the message is formatted here only once.
     */
    private fun bindViews() {
        setContentView(R.layout.ew_policy_dialog_school_age)
        findViewById<View>(R.id.ew_policy_i_know)?.setOnClickListener(this)
        findViewById<View>(R.id.ew_policy_close)?.setOnClickListener(this)
        setCanceledOnTouchOutside(false)
        // Returning true consumes every key event, including back, so only the two buttons can
        // close the dialog.
        setOnKeyListener { _, _, _ -> true }
        val txt = findViewById<TextView>(R.id.ew_policy_school_age_msg)!!
        // Without this movement method, links in the HTML would not respond to taps.
        txt.movementMethod = LinkMovementMethod.getInstance()
        // The age is passed as the format argument. For example, age 12 is substituted into
        // whichever resource isIap selects.
        val format = context.resources.getString(if (isIap) R.string.ew_policy_school_age_msg_iap else R.string.ew_policy_school_age_msg, age)
        txt.text = toHtml(format)
    }

    private fun toHtml(s: String): CharSequence {
        // API 24 and above need an explicit mode. Older versions only have the single-argument
        // form.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY) else Html.fromHtml(s)
    }

    override fun onClick(v: View?) {
        // The close and confirm buttons share this handler. It falls back to dismiss() when host
        // is null.
        host?.dismissDialog() ?: dismiss()
    }

    internal class SchoolAgeBuilder(context: Context)
        : BaseDialogBuilder(context, DialogTypes.schoolAgeType){

        public override fun setOnDismissListener(onDismissListener: DialogInterface.OnDismissListener): SchoolAgeBuilder {
            super.setOnDismissListener(onDismissListener)
            return this
        }

        override fun createDialog(bundle: Bundle): Dialog {
            val dialog = SchoolAgeDialog(context)
            // buildDialog passes the builder's own args here, so a value written back also appears
            // in buildArguments. With no Age key, age stays 8 and Age=8 is stored.
            if(bundle.containsKey("Age"))
                dialog.age=bundle.getInt("Age",8)
            else
                bundle.putInt("Age",dialog.age)
            if(bundle.containsKey("IAP"))
                dialog.isIap=bundle.getBoolean("IAP",false)
            else
                bundle.putBoolean("IAP",dialog.isIap)
            dialog.bindViews()
            return dialog
        }

        override fun onShow(restored: Boolean, dialog: Dialog) {
            if(!restored){
                EventTracker.getInstance().logEvent(context,"popup_window",mapOf("popup_id" to "schoolAge"))
            }
            super.onShow(restored, dialog)
        }
    }
}
