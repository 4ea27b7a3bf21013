/*
 * Process-wide holders: config is assignable only within this object, while authStatus starts as
 * UnAuth and any caller may change it.
 */
package com.ixtafen.policy.util

import com.ixtafen.policy.PolicyGate
import com.ixtafen.policy.storage.PolicyConfig

object PolicyStateStore {
    var config = PolicyConfig()
        private set
    var authStatus = PolicyGate.AuthType.UnAuth
        set(value) {
            field = value
        }
}
