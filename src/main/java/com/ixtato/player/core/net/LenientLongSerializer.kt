/*
 * Reads a Long from a string-encoded JSON number and tolerates decimal text.
 */
package com.ixtato.player.core.net

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** `Long` read from a string like [LenientIntSerializer]; fractional values are truncated,
 *  unparsable / non-finite degrade to 0. */
object LenientLongSerializer : KSerializer<Long> {
    override val descriptor = PrimitiveSerialDescriptor("com.ixtato.player.core.net.LenientLong", PrimitiveKind.LONG)
    override fun deserialize(decoder: Decoder): Long {
        val text = decoder.decodeString().trim()
        // The exact Long parse runs first so large whole values keep full precision; "12.9" then
        // takes the Double path and becomes 12, "-3.7" becomes -3, and values beyond the Long
        // range saturate at Long.MAX_VALUE or Long.MIN_VALUE.
        return text.toLongOrNull() ?: text.toDoubleOrNull()?.takeIf { it.isFinite() }?.toLong() ?: 0L
    }

    override fun serialize(encoder: Encoder, value: Long) = encoder.encodeLong(value)
}
