/*
 * Converts PlaylistSource to and from a structured form with seven string fields. The descriptor
 * fixes each field's index from 0 to 6. The when branches in deserialize and the write calls in
 * serialize use those same indices, so reordering one of them means reordering all three. Decoding
 * collects whatever fields arrive, then fills the missing ones from a default-constructed
 * PlaylistSource. Encoding compares each value against those same defaults.
 */
package com.ixtato.player.data

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.json.JsonNames

/**
 * Serializer for [PlaylistSource]. Every field is an optional string that is also
 * accepted under a one-letter alternative JSON name.
 */
@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
public object PlaylistSourceSerializer : GeneratedSerializer<PlaylistSource> {
    /**
     * Each element's index is its declaration order here. The JsonNames entries only act as
     * alternative keys when a Json format decodes the structure.
     */
    public override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("com.ixtato.player.data.PlaylistSource") {
            element("id", String.serializer().descriptor, listOf(JsonNames("a")), isOptional = true)
            element("label", String.serializer().descriptor, listOf(JsonNames("b")), isOptional = true)
            element("host", String.serializer().descriptor, listOf(JsonNames("c")), isOptional = true)
            element("username", String.serializer().descriptor, listOf(JsonNames("d")), isOptional = true)
            element("password", String.serializer().descriptor, listOf(JsonNames("e")), isOptional = true)
            element("kind", String.serializer().descriptor, listOf(JsonNames("f")), isOptional = true)
            element("m3uUrl", String.serializer().descriptor, listOf(JsonNames("g")), isOptional = true)
        }

    /**
     * One String serializer per element, in descriptor order. The array length must stay equal to
     * the seven elements.
     */
    public override fun childSerializers(): Array<KSerializer<*>> {
        val stringSerializer = String.serializer()
        return arrayOf(
            stringSerializer,
            stringSerializer,
            stringSerializer,
            stringSerializer,
            stringSerializer,
            stringSerializer,
            stringSerializer,
        )
    }

    /**
     * PlaylistSource has no type parameters, so there is nothing to supply.
     */
    public override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return emptyArray()
    }

    public override fun deserialize(decoder: Decoder): PlaylistSource {
        val beginStructure = decoder.beginStructure(descriptor)
        var str: String? = null
        var str2: String? = null
        var str3: String? = null
        var str4: String? = null
        var str5: String? = null
        var str6: String? = null
        var str7: String? = null
        // Fields are read in whatever order the decoder reports them. A key that appears twice
        // overwrites its earlier value, so the last one wins.
        var loop: Boolean = true
        while (loop) {
            // For example, with Json the input {"c":"h","id":"x"} yields index 2 and then index 0.
            // That sets str3 to "h" and str to "x", and the other five fields take their defaults.
            val index = beginStructure.decodeElementIndex(descriptor)
            when (index) {
                CompositeDecoder.DECODE_DONE -> loop = false
                0 -> str = beginStructure.decodeStringElement(descriptor, 0)
                1 -> str2 = beginStructure.decodeStringElement(descriptor, 1)
                2 -> str3 = beginStructure.decodeStringElement(descriptor, 2)
                3 -> str4 = beginStructure.decodeStringElement(descriptor, 3)
                4 -> str5 = beginStructure.decodeStringElement(descriptor, 4)
                5 -> str6 = beginStructure.decodeStringElement(descriptor, 5)
                6 -> str7 = beginStructure.decodeStringElement(descriptor, 6)
                else -> throw UnknownFieldException(index)
            }
        }
        beginStructure.endStructure(descriptor)
        // Fields missing from the input fall back to the class defaults.
        val defaults = PlaylistSource()
        // Null only means the field was absent, because decodeStringElement always returns a
        // non-null String.
        return PlaylistSource(
            id = str ?: defaults.id,
            label = str2 ?: defaults.label,
            host = str3 ?: defaults.host,
            username = str4 ?: defaults.username,
            password = str5 ?: defaults.password,
            kind = str6 ?: defaults.kind,
            m3uUrl = str7 ?: defaults.m3uUrl,
        )
    }

    public override fun serialize(encoder: Encoder, value: PlaylistSource) {
        val beginStructure = encoder.beginStructure(descriptor)
        val defaults = PlaylistSource()

        // Values equal to their default are skipped unless the format asks for defaults.
        fun write(index: Int, current: String, default: String) {
            // For example, if value.kind equals defaults.kind and the format does not request
            // defaults, kind is omitted. Decoding later restores it through the fallback.
            if (beginStructure.shouldEncodeElementDefault(descriptor, index) || current != default) {
                beginStructure.encodeStringElement(descriptor, index, current)
            }
        }

        // Elements are written in index order, and endStructure is called only after all seven
        // have been offered.
        write(0, value.id, defaults.id)
        write(1, value.label, defaults.label)
        write(2, value.host, defaults.host)
        write(3, value.username, defaults.username)
        write(4, value.password, defaults.password)
        write(5, value.kind, defaults.kind)
        write(6, value.m3uUrl, defaults.m3uUrl)
        beginStructure.endStructure(descriptor)
    }
}
