/*
 * Keeps values in a hash map that lives only as long as this instance; nothing is persisted.
 */
package com.ixtafen.status.cache

class MemoryCache: BaseStatusPool() {

    private val cache = hashMapOf<String, Any>()

    override fun getValue(key: String): Any? = cache[key]

    override fun <T> putValue(key: String, value: T) {
        cache[key] = value as Any
    }

}
