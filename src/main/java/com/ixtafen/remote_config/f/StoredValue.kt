/*
 * A value that is stored under a source and resolved either from a fixed string or from the first
 * candidate whose Condition is valid. It is parsed into a boolean or an int on each read. A null
 * or empty value is replaced by the default when one is given. A STATIC value that is still empty
 * yields false, 0 or an empty string without consulting any candidates.
 */
package com.ixtafen.remote_config.f

import com.ixtafen.remote_config.RemoteConfig
import com.ixtafen.remote_config.b.Condition
import com.ixtafen.remote_config.b.Entry

internal class StoredValue(private val source: RemoteConfig.Source,
                           value: String?,
                           private val candidates: ArrayList<Entry<String, Condition>>?,
                           default: String?) : OverrideValue() {

    companion object {}

    /**
     * With no candidates and no default, reading gives the value itself, or an empty string when
     * it is null.
     */
    constructor(source: RemoteConfig.Source, value: String?) : this(source, value, null, null)

    /**
     * For example, "" with default "5" stores "5", while "" without a default stays "" and, being
     * non-null, hides every candidate.
     */
    private val value: String? = value.let {
        if ((it == null || it.isEmpty()) && default != null) default
        else it
    }

    /**
     * This goes through getString, so any override is what gets trimmed and parsed.
     */
    private fun trimmedValue() = getString().trim()

    private fun resolveValue(): String {
        value?.let { return it }
        // Candidates are checked in list order, the first valid Condition wins, and if none is
        // valid the result is "".
        candidates?.let {
            for (entry in it) {
                if (entry.value.isValid) {
                    return entry.key
                }
            }
        }
        return ""
    }

    override fun readBoolean(): Boolean {
        if (source == RemoteConfig.Source.STATIC && value.isNullOrEmpty()) {
            return false
        }

        val boolString = trimmedValue()
        try {
            // Only "true" in any letter case gives true, so any other text, such as "1" or "yes",
            // gives false.
            return boolString.toBoolean()
        } catch (e: NumberFormatException) {
            throw IllegalArgumentException(
                    String.format("[Value: %s] cannot be converted to a %s.", boolString, "boolean"), e)
        }

    }

    override fun readInt(): Int {
        if (source == RemoteConfig.Source.STATIC && value.isNullOrEmpty()) {
            return 0
        }

        val intString = trimmedValue()
        try {
            // For example, " 42 " parses to 42, while "3.5" or a value beyond the Int range throws
            // and is rethrown with the trimmed text.
            return intString.toInt()
        } catch (e: NumberFormatException) {
            throw IllegalArgumentException(
                    String.format("[Value: %s] cannot be converted to a %s.", intString, "int"), e)
        }
    }

    override fun readString(): String {
        // For a STATIC value, candidates are never consulted when nothing was stored.
        if (source == RemoteConfig.Source.STATIC && value.isNullOrEmpty()) {
            return ""
        }

        return resolveValue()
    }

    override fun readSource(): RemoteConfig.Source {
        return source
    }

    override fun toString(): String {
        return getString()
    }
}
