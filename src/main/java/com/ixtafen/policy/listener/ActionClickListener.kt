package com.ixtafen.policy.listener

import android.view.View

/** A click handler that answers whether the dialog should close. */
interface ActionClickListener {
    fun onClick(v: View?): Boolean
}
