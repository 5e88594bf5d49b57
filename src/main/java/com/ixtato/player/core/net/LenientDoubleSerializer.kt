/*
 * Reads a Double from a string-encoded JSON number and falls back to zero instead of failing the
 * whole decode.
 */
package com.ixtato.player.core.net

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** `Double` read from a string; unparsable or non-finite → 0.0. */
object LenientDoubleSerializer : KSerializer<Double> {
    override val descriptor = PrimitiveSerialDescriptor("com.ixtato.player.core.net.LenientDouble", PrimitiveKind.DOUBLE)
    /**
     * For example, " 2.5 " gives 2.5, while "NaN" and "Infinity" parse but are not finite, so they
     * give 0.0 just as "abc" does.
     */
    override fun deserialize(decoder: Decoder): Double =
        decoder.decodeString().trim().toDoubleOrNull().let { if (it == null || !it.isFinite()) 0.0 else it }

    override fun serialize(encoder: Encoder, value: Double) = encoder.encodeDouble(value)
}
