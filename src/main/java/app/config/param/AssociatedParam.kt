/*
 * Pairs a LongArray with a JSONObject and defines equality, hashing and text output by hand.
 * Because it is not a data class, these members are written out explicitly.
 */
package app.config.param

import org.json.JSONObject

class AssociatedParam(
    var array: LongArray,
    val json: JSONObject
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AssociatedParam) return false

        // 数组按引用比较
        if (array != other.array) return false
        if (json != other.json) return false
        return true
    }

    override fun hashCode(): Int {
        // Combines the array's content hash with the JSON object's hash using the usual 31
        // multiplier.
        var result = array.contentHashCode()
        result = 31 * result + json.hashCode()
        return result
    }

    override fun toString(): String {
        // contentToString prints the array's elements rather than its identity.
        return "AssociatedParam(array=${array.contentToString()}, json=$json)"
    }
}
