/*
 * Holds one ControllerState for each dialog kind, each with a name, a number and a lambda that
 * creates its builder from a Context. The second argument is 4 for most kinds and 0 for the two
 * exit-confirmation kinds. Each exit confirmation takes the parent of its main dialog, and byName
 * finds a kind by its name.
 */
package com.ixtafen.policy.dialog.manager

import com.ixtafen.policy.dialog.AuthExitDialog
import com.ixtafen.policy.dialog.HealthTipsDialog
import com.ixtafen.policy.dialog.NetworkErrorDialog
import com.ixtafen.policy.dialog.PolicyContentDialog
import com.ixtafen.policy.dialog.PolicyDialog
import com.ixtafen.policy.dialog.PolicyExitDialog
import com.ixtafen.policy.dialog.RealNameAuthDialog
import com.ixtafen.policy.dialog.SchoolAgeDialog

internal object DialogTypes {

    val schoolAgeType = ControllerState("SchoolAgeDialog", 4)
    { SchoolAgeDialog.SchoolAgeBuilder(it) }
    val policyContentType = ControllerState("PolicyContentDialog", 4)
    { PolicyContentDialog.PolicyContentBuilder(it) }

    /**
     * Privacy, real-name and both exit-confirmation kinds are marked non-cancellable. The other
     * four keep the default.
     */
    val privatePolicyType = ControllerState("PrivatePolicyDialog", 4,
            { PolicyDialog.PolicyDialogBuilder(it) }).apply {
        setCancellable(false)
    }

    val exitConfirmPolicyType = ControllerState("ExitConfirmPolicyDialog",
            0, { PolicyExitDialog.Builder(it) }).apply {
        // This reads the parent of privatePolicyType, so it relies on that property being declared
        // above it.
        setParent(privatePolicyType.getParent())
        setCancellable(false)
    }

    val realNameAuthType = ControllerState("RealNameAuthDialog", 4,
            { RealNameAuthDialog.Builder(it) }).apply {
        setCancellable(false)
    }

    val exitConfirmType = ControllerState("ExitConfirmDialog",
            0, { AuthExitDialog.Builder(it) }).apply {
        // The parent comes from realNameAuthType, which must stay declared above this property.
        setParent(realNameAuthType.getParent())
        setCancellable(false)
    }
    val networkErrorType = ControllerState("NetworkErrorDialog", 4)
    { NetworkErrorDialog.Builder(it) }
    val healthTipsType = ControllerState("HealthTipsDialog", 4)
    { HealthTipsDialog.Builder(it) }

    /**
     * A new list is built on each call. The first match is returned, or null when no name matches.
     */
    fun byName(name: String) = listOf(schoolAgeType, policyContentType, privatePolicyType, exitConfirmPolicyType,
            realNameAuthType, exitConfirmType, networkErrorType, healthTipsType).find { it.name == name }
}
