/*
 * Converts HomeItem to and from kotlinx.serialization formats using fixed element indexes. The
 * descriptor, childSerializers and the when branches in deserialize share the same ten-index order
 * 0..9, so adding, removing or reordering a field means changing all three together. Decoding
 * reads elements in whatever order the decoder reports, keeps the initial values for absent
 * elements and builds the HomeItem at the end. Encoding hands the field writing to
 * HomeItem.`write$Self`.
 */
package com.ixtato.player.data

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

@OptIn(InternalSerializationApi::class)
object HomeItemSerializer : GeneratedSerializer<HomeItem> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.ixtato.player.data.HomeItem", this, 10).apply {
            // The second argument marks an element as optional: key and title are declared
            // required, and the other eight are optional.
            addElement("key", false)
            addElement("title", false)
            addElement("image", true)
            addElement("progress", true)
            addElement("subtitle", true)
            addElement("ref", true)
            addElement("progressKey", true)
            addElement("next", true)
            addElement("show", true)
            addElement("queueIndex", true)
        }

    /**
     * Entry i is the serializer for descriptor element i; image, subtitle, ref and progressKey are
     * nullable, while show is optional but a non-null string.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val stringSerializer = String.serializer()
        return arrayOf(
            stringSerializer,
            stringSerializer,
            stringSerializer.nullable,
            Float.serializer(),
            stringSerializer.nullable,
            MediaRefSerializer.nullable,
            stringSerializer.nullable,
            Boolean.serializer(),
            stringSerializer,
            Int.serializer(),
        )
    }

    override fun deserialize(decoder: Decoder): HomeItem {
        val input = decoder.beginStructure(descriptor)
        // Each initial value is what a field keeps when its element is absent from the input; for
        // example, input holding only key and title yields progress 0f, next false, show "",
        // queueIndex 0 and null for the rest.
        var key = ""
        var title = ""
        var image: String? = null
        var progress = 0f
        var subtitle: String? = null
        var ref: MediaRef? = null
        var progressKey: String? = null
        var next = false
        var show = ""
        var queueIndex = 0

        // decodeElementIndex may report indexes in any order and never reports absent ones; the
        // loop runs until DECODE_DONE, and any index outside 0..9 throws UnknownFieldException.
        loop@ while (true) {
            when (val index = input.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break@loop
                0 -> key = input.decodeStringElement(descriptor, 0)
                1 -> title = input.decodeStringElement(descriptor, 1)
                2 -> image = input.decodeNullableSerializableElement(
                    descriptor,
                    2,
                    String.serializer(),
                    image,
                )
                3 -> progress = input.decodeFloatElement(descriptor, 3)
                4 -> subtitle = input.decodeNullableSerializableElement(
                    descriptor,
                    4,
                    String.serializer(),
                    subtitle,
                )
                5 -> ref = input.decodeNullableSerializableElement(
                    descriptor,
                    5,
                    MediaRefSerializer,
                    ref,
                )
                6 -> progressKey = input.decodeNullableSerializableElement(
                    descriptor,
                    6,
                    String.serializer(),
                    progressKey,
                )
                7 -> next = input.decodeBooleanElement(descriptor, 7)
                8 -> show = input.decodeStringElement(descriptor, 8)
                9 -> queueIndex = input.decodeIntElement(descriptor, 9)
                else -> throw UnknownFieldException(index)
            }
        }
        // endStructure has to follow the loop so the decoder finishes the structure before the
        // HomeItem is built.
        input.endStructure(descriptor)
        return HomeItem(
            key = key,
            title = title,
            image = image,
            progress = progress,
            subtitle = subtitle,
            ref = ref,
            progressKey = progressKey,
            next = next,
            show = show,
            queueIndex = queueIndex,
        )
    }

    override fun serialize(encoder: Encoder, value: HomeItem) {
        val output = encoder.beginStructure(descriptor)
        // Field writing is left to HomeItem.`write$Self`, which receives the open composite
        // encoder and this descriptor; this method only opens and closes the structure around it.
        HomeItem.`write$Self`(value, output, descriptor)
        output.endStructure(descriptor)
    }

    /**
     * Empty because HomeItem takes no type parameters.
     */
    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
