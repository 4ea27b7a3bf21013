/*
 * Centered toasts showing a string resource or plain text, short or long, each in a freshly
 * inflated ew_policy_toast view.
 */
package com.ixtafen.policy.util

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import com.ixtafen.policy.R

object PolicyToast {
    /**
     * The layout's root must be a TextView, or the cast throws; inflating with no parent drops the
     * root's own layout params.
     */
    fun showShortToast(context: Context, @StringRes res: Int) {
        val view =
            LayoutInflater.from(context).inflate(R.layout.ew_policy_toast, null) as TextView
        view.setText(res)
        Toast(context).apply {
            setGravity(Gravity.CENTER, 0, 0)
            duration = Toast.LENGTH_SHORT
            this.view = view
            show()
        }
    }

    fun showLongToast(context: Context, @StringRes res: Int) {
        val view =
            LayoutInflater.from(context).inflate(R.layout.ew_policy_toast, null) as TextView
        view.setText(res)
        Toast(context).apply {
            setGravity(Gravity.CENTER, 0, 0)
            duration = Toast.LENGTH_LONG
            this.view = view
            show()
        }
    }

    /**
     * Same as showLongToast but takes literal text instead of a resource id.
     */
    fun showLongText(context: Context, text: String) {
        val view =
            LayoutInflater.from(context).inflate(R.layout.ew_policy_toast, null) as TextView
        view.setText(text)
        Toast(context).apply {
            setGravity(Gravity.CENTER, 0, 0)
            duration = Toast.LENGTH_LONG
            this.view = view
            show()
        }
    }
}
