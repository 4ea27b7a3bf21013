/*
 * Formats a color's RGB bits as a six-digit lowercase hex string with "#", dropping alpha;
 * 0xFF0000FF becomes "#0000ff".
 */
package com.ixtafen.policy.util

internal object ColorFormatter {
    fun toHexColor(color: Int): String {
        return buildString {
            append('#')
            val chars = (color and 0xFFFFFF).toString(16)
            if (chars.length < 6) {
                repeat(6 - chars.length) {
                    append(0)
                }
            }
            append(chars)
        }
    }
}
