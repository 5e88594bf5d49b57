/*
 * Converts HeroTitle values to and from any kotlinx.serialization format as a five-element
 * structure. The descriptor fixes each element's name and index, and childSerializers gives the
 * serializer for each index in the same order. deserialize reads elements in whatever order the
 * decoder yields them and records each arrival in a bit mask. serialize hands the field writing to
 * HeroTitle.writeSelf between beginStructure and endStructure.
 */
package com.ixtato.player.data

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

/** Serializer for [HeroTitle].
 *
 *  Wire field names: id, series, name, poster, ext. */
@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object HeroTitleSerializer : GeneratedSerializer<HeroTitle> {

    override fun typeParametersSerializers(): Array<KSerializer<*>> { val EMPTY_SERIALIZERS: Array<KSerializer<*>> = emptyArray(); return EMPTY_SERIALIZERS }

    /**
     * Element indices follow the addElement order, 0 to 4, and the false flag marks every element
     * as having no default, so none may be left out of the input.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.ixtato.player.data.HeroTitle", this, 5).apply {
        addElement("id", false)
        addElement("series", false)
        addElement("name", false)
        addElement("poster", false)
        addElement("ext", false)
    }

    /**
     * This array must stay index-aligned with the descriptor. Position 3 is nullable because
     * poster may be null; the other four positions reject an explicit null.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(
            Long.serializer(),
            Boolean.serializer(),
            String.serializer(),
            String.serializer().nullable,
            String.serializer(),
        )

    override fun deserialize(decoder: Decoder): HeroTitle {
        val descriptor = descriptor
        val composite = decoder.beginStructure(descriptor)
        var id = 0L
        var series = false
        var name: String? = null
        var poster: String? = null
        var ext: String? = null
        // Bit i is set when element i is read, so with all five present the mask is 0b11111.
        var bitMask = 0
        var decodeInput = true
        while (decodeInput) {
            // The decoder returns indices in input order, not declaration order. A repeated
            // element overwrites the earlier value and leaves its bit set.
            when (val index = composite.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> decodeInput = false
                0 -> {
                    id = composite.decodeLongElement(descriptor, 0)
                    bitMask = bitMask or 0b00001
                }
                1 -> {
                    series = composite.decodeBooleanElement(descriptor, 1)
                    bitMask = bitMask or 0b00010
                }
                2 -> {
                    name = composite.decodeStringElement(descriptor, 2)
                    bitMask = bitMask or 0b00100
                }
                3 -> {
                    // poster is required yet may hold an explicit null, so it is read through the
                    // nullable path, with the current value passed as the previous one.
                    poster = composite.decodeNullableSerializableElement(
                        descriptor, 3, String.serializer(), poster)
                    bitMask = bitMask or 0b01000
                }
                4 -> {
                    ext = composite.decodeStringElement(descriptor, 4)
                    bitMask = bitMask or 0b10000
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        // all five fields are required
        if (bitMask != 0b11111) {
            // Only five bits can ever be set, so equality with 0b11111 means every element was
            // seen. For example, a missing ext leaves 0b01111, and this call reports ext as the
            // missing element.
            throwMissingFieldException(bitMask, 0b11111, descriptor)
        }
        // The mask check above guarantees that name and ext were assigned, so their non-null
        // assertions cannot fail here.
        return HeroTitle(
            id = id,
            series = series,
            name = name!!,
            poster = poster,
            ext = ext!!,
        )
    }

    override fun serialize(encoder: Encoder, value: HeroTitle) {
        val descriptor = descriptor
        val composite = encoder.beginStructure(descriptor)
        HeroTitle.writeSelf(value, composite, descriptor)
        composite.endStructure(descriptor)
    }
}
