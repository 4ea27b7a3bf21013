package com.ixtafen.policy.dialog.manager

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle

/** What [DialogCallback] asks of a builder to show, restore and close its dialog. */
interface DialogBuilder {
    fun restoreState(savedInstanceState: Bundle?): Boolean
    fun buildDialog(): Dialog
    fun buildArguments(): Bundle
    fun onDismiss(restored: Boolean, dialog: DialogInterface)
    fun onShow(restored: Boolean, dialog: Dialog)
}
