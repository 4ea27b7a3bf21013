package com.ixtafen.policy.dialog.manager

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Shows a builder's dialog in a DialogFragment tagged with its type's name. A fragment recreated
 * with its activity has no builder: it makes one from the type's factory and restores it from the
 * saved arguments, or goes away when they do not allow a restore.
 */
class DialogCallback() : DialogFragment() {
    private var builder: BaseDialogBuilder? = null
    private var state: ControllerState? = null
    private var restored = false

    constructor(builder: BaseDialogBuilder, state: ControllerState) : this() {
        this.builder = builder
        this.state = state
    }

    fun show(manager: FragmentManager) {
        arguments = builder!!.buildArguments()
        show(manager, state!!.name)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (builder == null) {
            restored = true
            state = tag?.let { DialogTypes.byName(it) }
            builder = state?.newBuilder(requireContext())?.takeIf { it.restoreState(arguments) }
            builder?.host = this
        }
        val state = state
        if (builder == null || state == null) {
            showsDialog = false
            dismissAllowingStateLoss()
            return
        }
        isCancelable = state.isCancellable()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = builder!!
        return builder.buildDialog().apply {
            setOnShowListener { builder.onShow(restored, this) }
        }
    }

    override fun onStart() {
        super.onStart()
        // Shown now, so the dialog may take focus again (BaseDialogBuilder adds
        // FLAG_NOT_FOCUSABLE before showing) and its text fields can be typed in.
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // A dismiss caused by recreating the activity counts as restored.
        builder?.onDismiss((context as? Activity)?.isChangingConfigurations == true, dialog)
    }

    fun dismissDialog() {
        dismissAllowingStateLoss()
    }
}
