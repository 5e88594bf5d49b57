/*
 * Decodes base64 or base64url text by shifting each character's six-bit alphabet index into a bit
 * buffer and writing a byte whenever at least eight bits are held. Padding is stripped first, and
 * leftover bits under eight are dropped.
 */
package com.ixtato.player.licence

import java.io.ByteArrayOutputStream

// Tiny base64 decoder.
object B64 {
    private const val STD = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
    private const val URL = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_"

    /** Standard base64. */
    fun stdDecode(s: String): ByteArray? = decode(s, STD)
    /** base64url. */
    fun urlDecode(s: String): ByteArray? = decode(s, URL)

    // Returns null if the input contains a character outside the alphabet.
    private fun decode(input: String, alpha: String): ByteArray? {
        val s = input.trim().trimEnd('=')
        if (s.isEmpty()) return ByteArray(0)
        val out = ByteArrayOutputStream(s.length * 3 / 4 + 3)
        var buffer = 0
        var bits = 0
        for (c in s) {
            val v = alpha.indexOf(c)
            if (v < 0) return null
            buffer = (buffer shl 6) or v
            bits += 6
            if (bits >= 8) {
                bits -= 8
                // For example, "TQ" gives indexes 19 and 16, so buffer is 1232 and bits is 12. The
                // code writes 1232 shr 4 = 0x4D, and the last 4 bits are discarded.
                out.write((buffer shr bits) and 0xFF)
            }
        }
        return out.toByteArray()
    }
}
