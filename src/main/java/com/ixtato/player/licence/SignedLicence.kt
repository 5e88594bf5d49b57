package com.ixtato.player.licence

import com.ixtato.player.core.net.netJson

internal object SignedLicence {

    private fun parse(payload: ByteArray): LicenceDoc? = runCatching {
        netJson.decodeFromString(LicenceDoc.serializer(), payload.decodeToString())
    }.getOrNull()

    /** Verifies the block with [publicKeyB64] (an Ed25519 key) and returns the
     *  licence, or null for a missing/malformed/forged block. */
    fun open(token: String, publicKeyB64: String): LicenceDoc? {
        val dot = token.indexOf('.')
        if (dot <= 0 || dot != token.lastIndexOf('.')) return null
        val payload = B64.urlDecode(token.substring(0, dot)) ?: return null
        val sig = B64.urlDecode(token.substring(dot + 1)) ?: return null
        val key = B64.stdDecode(publicKeyB64) ?: return null
        if (!Ed25519.verify(payload, sig, key)) return null
        return parse(payload)
    }

    /** Reads the licence WITHOUT verifying the signature. Never trust a peeked licence
     *  for a gate. */
    fun peek(token: String): LicenceDoc? {
        val dot = token.indexOf('.')
        if (dot <= 0) return null
        return B64.urlDecode(token.substring(0, dot))?.let(::parse)
    }
}
