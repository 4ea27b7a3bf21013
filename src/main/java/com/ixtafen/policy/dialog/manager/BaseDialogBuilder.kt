/*
 * Base for dialog builders: it collects arguments and listeners, gets the Dialog from the
 * subclass's createDialog, and reacts to show and dismiss events. show() either hands the builder
 * to a DialogCallback on the FragmentActivity's fragment manager or builds and shows the dialog
 * directly. buildArguments parks the listeners in the shared ControllerState slots. restoreState
 * reads them back when the saved bundle carries supportInstanceStateTag, so they survive
 * recreation. The ControllerState also keeps the showing flag that show() checks.
 */
package com.ixtafen.policy.dialog.manager

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity

abstract class BaseDialogBuilder(
    protected val context: Context,
    private val dialogInstance: ControllerState
) : DialogBuilder {
    private var dismissListener: DialogInterface.OnDismissListener? = null
    private var showListener: DialogInterface.OnShowListener? = null
    /**
     * The same Bundle is passed to createDialog and returned by buildArguments, so subclass writes
     * into it persist.
     */
    protected val args = Bundle()
    internal var host: DialogCallback? = null
    protected val dialogType get() = dialogInstance

    fun addArguments(bundle: Bundle): BaseDialogBuilder {
        // Keys already present are overwritten by the incoming bundle.
        args.putAll(bundle)
        return this
    }

    protected open fun setOnDismissListener(onDismissListener: DialogInterface.OnDismissListener): BaseDialogBuilder {
        this.dismissListener = onDismissListener
        return this
    }

    protected open fun setOnShowListener(onShowListener: DialogInterface.OnShowListener): BaseDialogBuilder {
        this.showListener = onShowListener
        return this
    }

    /**
     * Returns true only when the tag is set. Slot entries that are null or of the wrong type are
     * skipped, and the saved state is merged over args.
     */
    override fun restoreState(savedInstanceState: Bundle?): Boolean {
        if (savedInstanceState != null && savedInstanceState.getBoolean("supportInstanceStateTag", false)) {
            (dialogInstance.listeners()[0] as? DialogInterface.OnDismissListener)?.let {
                setOnDismissListener(it)
            }
            (dialogInstance.listeners()[1] as? DialogInterface.OnShowListener)?.let {
                setOnShowListener(it)
            }
            args.putAll(savedInstanceState)
            return true
        }
        return false
    }

    override fun buildDialog(): Dialog {
        // Every built dialog's window gets both flags. If window is null, nothing is added.
        return createDialog(args).apply {
            window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    /**
     * These slots live in the shared ControllerState, so each call overwrites them, and a null
     * listener clears its slot.
     */
    override fun buildArguments(): Bundle {
        // 下标0为关闭监听，1为显示监听
        dialogInstance.listeners()[0] = dismissListener
        dialogInstance.listeners()[1] = showListener
        return args
    }

    override fun onDismiss(restored: Boolean, dialog: DialogInterface) {
        // A restored dismissal neither notifies the listener nor clears the showing flag.
        if (!restored) {
            dismissListener?.onDismiss(dialog)
            dialogInstance.setShowing(false)
        }
    }

    override fun onShow(restored: Boolean, dialog: Dialog) {
        // Unlike onDismiss, this runs on restored shows as well.
        showListener?.onShow(dialog)
        dialogInstance.setShowing(true)
    }

    abstract fun createDialog(bundle: Bundle): Dialog

    fun show() {
        if (context is FragmentActivity) {
            // A duplicate show is suppressed only when args carry the tag and the state already
            // reports showing. Without the tag, the dialog is always shown.
            if (!args.getBoolean("supportInstanceStateTag", false) || !dialogInstance.isShowing()) {
                val callback = DialogCallback(this, dialogInstance)
                // Dialogs read this host so that their close actions go through the callback.
                host = callback
                callback.show(context.supportFragmentManager)
            }
        } else {
            // This path sets no host and leaves the showing flag unchanged.
            buildDialog().show()
        }
    }

}
