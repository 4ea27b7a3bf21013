/*
 * An immutable pair, which StoredValue uses to tie a candidate string to its Condition.
 */
package com.ixtafen.remote_config.b

data class Entry<K, V>(val key: K, val value: V)
