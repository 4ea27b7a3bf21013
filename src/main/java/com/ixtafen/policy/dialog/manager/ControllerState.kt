package com.ixtafen.policy.dialog.manager

import android.content.Context

/**
 * Shared state of one dialog type: its name (the fragment tag), whether one is showing, whether it
 * may be cancelled, the slots where builders keep listeners across recreation, and the factory
 * that makes a builder again for a recreated dialog. A type with a parent uses the parent's slots.
 */
class ControllerState(
    val name: String,
    slotCount: Int,
    private val factory: (Context) -> BaseDialogBuilder
) {
    private val slots = arrayOfNulls<Any?>(slotCount)
    private var parent: ControllerState? = null
    private var showing = false
    private var cancellable = true

    fun listeners(): Array<Any?> = parent?.listeners() ?: slots

    fun getParent(): ControllerState = parent ?: this

    fun setParent(parent: ControllerState) {
        this.parent = parent
    }

    fun isShowing() = showing

    fun setShowing(showing: Boolean) {
        this.showing = showing
    }

    fun isCancellable() = cancellable

    fun setCancellable(cancellable: Boolean) {
        this.cancellable = cancellable
    }

    /** No dialog type is switched off in this library. */
    fun isEnabled() = true

    fun newBuilder(context: Context): BaseDialogBuilder = factory(context)
}
