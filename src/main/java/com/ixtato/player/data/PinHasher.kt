package com.ixtato.player.data

import java.security.MessageDigest
import java.security.SecureRandom

/**
 * Hashes PINs. Stored format: `#h:<salt>:<hex sha256>`. Values without the
 * prefix are legacy plaintext and are compared directly.
 */
object PinHasher {
    private const val hashPrefix = "#h:"

    /**
     * @param salt   random token stored alongside the hash (see [generateSalt]).
     * @param pin    the PIN.
     */
    fun hashPin(salt: String?, pin: String): String {
        // The fixed prefix, salt and PIN are joined with ':', so the same PIN hashes differently
        // under each salt.
        val bytes = MessageDigest.getInstance("SHA-256")
            .digest("ixtato-pin:$salt:$pin".toByteArray())
        return bytes.joinToString("") { "%02x".format(it) }
    }

    /** Returns true if [entered] matches the stored [expected] (hash or legacy plaintext). */
    fun verifyPin(expected: String, entered: String): Boolean {
        if (!expected.startsWith(hashPrefix)) {
            // Legacy plaintext: compare directly.
            return expected.isNotEmpty() && entered == expected
        }
        // The salt is the body up to the first ':' and the digest is the rest, as in
        // `#h:<salt>:<hex>`.
        val body = expected.substring(hashPrefix.length)
        val salt = body.substringBefore(':')
        val digest = body.substringAfter(':')
        // An empty entry never matches, even a stored hash of an empty PIN.
        return entered.isNotEmpty() && hashPin(salt, entered) == digest
    }

    /**
     * Eight random bytes give a 16-character hex salt.
     */
    fun generateSalt(): String = ByteArray(8).also { SecureRandom().nextBytes(it) }
        .joinToString("") { "%02x".format(it) }
}
