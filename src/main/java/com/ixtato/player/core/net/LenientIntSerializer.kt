package com.ixtato.player.core.net

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** `Int` read from a string, also from a finite decimal (truncated), degrading to 0 rather than
 *  killing the whole response. */
object LenientIntSerializer : KSerializer<Int> {
    override val descriptor = PrimitiveSerialDescriptor("com.ixtato.player.core.net.LenientInt", PrimitiveKind.INT)
    override fun deserialize(decoder: Decoder): Int {
        val text = decoder.decodeString().trim()
        // "12.9" gives 12 and "-3.7" gives -3. "1e10" is finite but above the Int range, so it
        // clamps to Int.MAX_VALUE. "abc" gives 0.
        return text.toIntOrNull() ?: text.toDoubleOrNull()?.takeIf { it.isFinite() }?.toInt() ?: 0
    }

    override fun serialize(encoder: Encoder, value: Int) = encoder.encodeInt(value)
}
