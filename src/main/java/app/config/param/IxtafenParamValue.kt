/*
 * Holds a string value, an array of filter strings and an optional pair of A/B test strings.
 * Equality, hashing and text output are written by hand.
 */
package app.config.param

class IxtafenParamValue(
    val value: String,
    val filters: Array<String>,
    val abTest: Pair<String, String>?
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IxtafenParamValue) return false

        if (value != other.value) return false
        // 数组按引用比较
        if (filters != other.filters) return false
        // Pair equality is structural, and two null pairs count as equal.
        if (abTest != other.abTest) return false
        return true
    }

    override fun hashCode(): Int {
        var result = value.hashCode()
        // Uses the array's element contents, so two arrays holding the same strings give the same
        // hash.
        result = 31 * result + filters.contentHashCode()
        // A null abTest contributes 0 to the hash.
        result = 31 * result + (abTest?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "IxtafenParamValue(value=$value, filters=${filters.contentToString()}, abTest=$abTest)"
    }
}
