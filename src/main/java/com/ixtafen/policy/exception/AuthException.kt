package com.ixtafen.policy.exception

/** Thrown when the policy text cannot be built because no account is configured. */
class AuthException(message: String) : RuntimeException(message)
