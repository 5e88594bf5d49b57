package com.ixtato.player.licence

import java.security.MessageDigest
import java.security.Signature
import net.i2p.crypto.eddsa.EdDSAEngine
import net.i2p.crypto.eddsa.EdDSAPublicKey
import net.i2p.crypto.eddsa.spec.EdDSANamedCurveSpec
import net.i2p.crypto.eddsa.spec.EdDSANamedCurveTable
import net.i2p.crypto.eddsa.spec.EdDSAPublicKeySpec

// Ed25519 signature verification.
object Ed25519 {
    private val spec: EdDSANamedCurveSpec = EdDSANamedCurveTable.getByName("Ed25519")

    /** True if `signature` is a valid Ed25519 signature of `message` for
     *  the raw 32-byte public key. Any malformed input → false. */
    fun verify(message: ByteArray, signature: ByteArray, publicKey: ByteArray): Boolean {
        // Wrong sizes are rejected here, before any key or engine is built.
        if (publicKey.size != 32 || signature.size != 64) return false
        return try {
            val pub = EdDSAPublicKey(EdDSAPublicKeySpec(publicKey, spec))
            // The Ed25519 spec names SHA-512 as its hash.
            val sig: Signature = EdDSAEngine(MessageDigest.getInstance(spec.hashAlgorithm))
            sig.initVerify(pub)
            sig.update(message)
            sig.verify(signature)
        } catch (e: Throwable) {
            false
        }
    }
}
