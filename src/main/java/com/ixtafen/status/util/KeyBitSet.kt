/*
 * Indexes start at 0, follow first-seen order and are never released; BaseStatusPool's getters
 * register each key they read.
 */
package com.ixtafen.status.util

// Assigns each key a sequential index and packs sets of keys into long bit arrays
object KeyBitSet {
    private val indexes = HashMap<String, Int>(128)

    private var nextIndex = 0

    fun testBit(array: LongArray, i: Int): Boolean {
        val word = i / 64
        val bit = i % 64
        // The shift binds as 1L shl (bit - 1), and a Long shift uses only the low six bits of its
        // count. So index 1 maps to bit 0, index 2 to bit 1, and index 0 to bit 63 of its word.
        // toBitSet uses the same mapping, and a word past the array's end reads as unset.
        return word < array.size && (array[word] and (1L shl bit - 1)) != 0L
    }

    fun register(key: String) {
        indexOf(key)
    }

    fun toBitSet(keys: Iterable<String>): LongArray {
        // The size allows for every known index plus one new index per key, so any key fits.
        // Example: 60 known keys and 10 given keys give (60 + 10 + 63) / 64 = 2 words.
        val size = (indexes.size + keys.count() + 63) / 64
        val bits = LongArray(size)

        keys.forEach {
            val index = indexOf(it)
            val word = index / 64
            val bit = index % 64
            if (word < bits.size) {
                bits[word] = bits[word] or (1L shl bit - 1)
            }
        }
        return bits
    }

    fun indexOf(key: String): Int =
        indexes.getOrPut(key) { nextIndex++ }

}
