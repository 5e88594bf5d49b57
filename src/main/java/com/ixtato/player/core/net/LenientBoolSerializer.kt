/*
 * Lets a Boolean field take a flag that arrives as a JSON string.
 */
package com.ixtato.player.core.net

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** `Boolean` that deserializes from a JSON STRING: true only for `"true"` (trimmed, any case). */
object LenientBoolSerializer : KSerializer<Boolean> {
    override val descriptor = PrimitiveSerialDescriptor("com.ixtato.player.core.net.LenientBool", PrimitiveKind.BOOLEAN)
    /**
     * Any other text, such as "1", "yes" or an empty string, decodes as false instead of failing.
     */
    override fun deserialize(decoder: Decoder): Boolean = decoder.decodeString().trim().equals("true", ignoreCase = true)
    /**
     * Encoding writes a JSON boolean literal, not a string.
     */
    override fun serialize(encoder: Encoder, value: Boolean) = encoder.encodeBoolean(value)
}
