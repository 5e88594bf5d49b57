package com.ixtato.player.licence

import java.io.IOException
import java.security.SecureRandom
import java.util.Locale
import java.util.regex.Pattern

// The device's identity: a short human-readable CODE made of dash-separated
// groups, and a random hex SECRET.
object DeviceIdentity {
    private const val GROUPS = 3
    private const val GROUP_LEN = 4

    /**
     * 32 symbols with no I, L, O or U, so nextInt(32) in newCode picks each one evenly.
     */
    private const val ALPHABET = "ABCDEFGHJKMNPQRSTVWXYZ0123456789"

    private val random = SecureRandom()

    fun looksLikeCode(code: String): Boolean {
        // Accepts 2 to 4 groups, although newCode always makes 3.
        val pattern = Pattern.compile("^[A-Z0-9]{$GROUP_LEN}(-[A-Z0-9]{$GROUP_LEN}){1,3}$")
        return pattern.matcher(code.trim().uppercase(Locale.ROOT)).matches()
    }

    /** Upper-cases the input, drops everything but letters and digits and regroups it with dashes. */
    @Throws(IOException::class)
    fun normalise(input: String): String {
        val upper = input.uppercase(Locale.ROOT)
        val builder = StringBuilder()
        for (c in upper) {
            if (Character.isLetterOrDigit(c)) {
                builder.append(c)
            }
        }
        val cleaned = builder.toString()
        if (cleaned.isEmpty()) return ""
        // The last group may be short. For example, "abcdefghij" becomes "ABCD-EFGH-IJ", which
        // looksLikeCode rejects.
        return cleaned.chunked(GROUP_LEN).joinToString("-")
    }

    fun newCode(): String {
        return (0 until GROUPS).joinToString("-") {
            (0 until GROUP_LEN).map { ALPHABET[random.nextInt(32)] }.joinToString("")
        }
    }

    fun newSecret(): String {
        val b = ByteArray(32)
        random.nextBytes(b)
        // 32 bytes give 64 lowercase hex characters, and a negative byte such as -1 prints as
        // "ff".
        return b.joinToString("") { "%02x".format(it) }
    }
}
