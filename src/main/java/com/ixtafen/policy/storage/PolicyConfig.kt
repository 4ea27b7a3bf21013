package com.ixtafen.policy.storage

/** The policy state the process works with: loaded by [putState], stored by [save]. */
class PolicyConfig {
    private var state: PolicyState? = null

    fun putState(state: PolicyState) {
        this.state = state
    }

    /** True when every bit of [flags] is set in the current state. */
    fun check(flags: Long): Boolean = state?.let { it.getState() and flags == flags } ?: false

    fun save(state: PolicyState) {
        state.save()
        this.state = state
    }
}
