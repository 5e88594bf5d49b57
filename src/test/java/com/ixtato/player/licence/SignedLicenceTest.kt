package com.ixtato.player.licence

import java.security.MessageDigest
import java.security.PrivateKey
import java.util.Base64
import net.i2p.crypto.eddsa.EdDSAEngine
import net.i2p.crypto.eddsa.EdDSAPublicKey
import net.i2p.crypto.eddsa.KeyPairGenerator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class SignedLicenceTest {
    /** The public key LicenceRepository checks licences against. */
    private val embedded = "nWtCzx8VGQZWYdR5ue5XdkV0CkQHB6o988NLzYyl9qI="

    private fun url(b: ByteArray) = Base64.getUrlEncoder().withoutPadding().encodeToString(b)

    private fun sign(message: ByteArray, key: PrivateKey): ByteArray =
        EdDSAEngine(MessageDigest.getInstance("SHA-512")).run { initSign(key); update(message); sign() }

    @Test
    fun aLicenceSignedWithAnyOtherKeyIsRefused() {
        // a key made by this test only
        val pair = KeyPairGenerator().generateKeyPair()
        val testKey = Base64.getEncoder().encodeToString((pair.public as EdDSAPublicKey).abyte)
        val payload = """{"v":1,"device":"ABCD-EFGH-JKMN","state":"active","can_play":true,"good_until":4102444800}""".toByteArray()
        val token = url(payload) + "." + url(sign(payload, pair.private))

        // the token is well formed: it opens with the key that signed it...
        assertEquals("active", SignedLicence.open(token, testKey)?.state)
        // ...but never with the key the app embeds
        assertNull(SignedLicence.open(token, embedded))
        // a changed payload under the same signature, or a token with a second dot, is refused too
        val changed = payload.decodeToString().replace("\"active\"", "\"trial!\"").toByteArray()
        assertNull(SignedLicence.open(url(changed) + token.substring(token.indexOf('.')), testKey))
        assertNull(SignedLicence.open("$token.x", testKey))
    }
}
