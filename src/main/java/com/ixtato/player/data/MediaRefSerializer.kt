/*
 * Converts MediaRef to and from an eighteen-element structure in which key, title, icon, url and
 * type are required, and the other thirteen elements may be left out. Every element also carries a
 * one-letter JsonNames alias, so a Json decoder accepts either the full key or the short one,
 * while encoding writes the full name. deserialize reads elements in any input order into locals,
 * records each arrival as a bit in a mask, checks the five required bits, and then builds the
 * MediaRef. serialize passes the field writing to MediaRef.writeSelf.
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
import kotlinx.serialization.json.JsonNames

/** Serializer for [MediaRef].
 *
 *  Wire field names: key, title, icon, url, type, at, quality, fps, catchup, catchupDays,
 *  isAdult, src, num, seriesId, still, season, episode, audioChannels — each also accepted
 *  under a one-letter alternative name ("a" … "r"). */
@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object MediaRefSerializer : GeneratedSerializer<MediaRef> {

    override fun typeParametersSerializers(): Array<KSerializer<*>> { val EMPTY_SERIALIZERS: Array<KSerializer<*>> = emptyArray(); return EMPTY_SERIALIZERS }

    /**
     * The 18 passed here must match the number of addElement calls below, since indices 0 to 17
     * are used throughout this object.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.ixtato.player.data.MediaRef", this, 18).apply {
        addElement("key", false)
        // pushAnnotation attaches to the element added just before it, so each alias pairs with
        // the addElement line above it: "a" goes with key, and so on down to "r" with
        // audioChannels.
        pushAnnotation(JsonNames("a"))
        addElement("title", false)
        pushAnnotation(JsonNames("b"))
        addElement("icon", false)
        pushAnnotation(JsonNames("c"))
        addElement("url", false)
        pushAnnotation(JsonNames("d"))
        addElement("type", false)
        pushAnnotation(JsonNames("e"))
        // From at onward the true flag marks the elements optional; the five elements before it
        // are flagged as required.
        addElement("at", true)
        pushAnnotation(JsonNames("f"))
        addElement("quality", true)
        pushAnnotation(JsonNames("g"))
        addElement("fps", true)
        pushAnnotation(JsonNames("h"))
        addElement("catchup", true)
        pushAnnotation(JsonNames("i"))
        addElement("catchupDays", true)
        pushAnnotation(JsonNames("j"))
        addElement("isAdult", true)
        pushAnnotation(JsonNames("k"))
        addElement("src", true)
        pushAnnotation(JsonNames("l"))
        addElement("num", true)
        pushAnnotation(JsonNames("m"))
        addElement("seriesId", true)
        pushAnnotation(JsonNames("n"))
        addElement("still", true)
        pushAnnotation(JsonNames("o"))
        addElement("season", true)
        pushAnnotation(JsonNames("p"))
        addElement("episode", true)
        pushAnnotation(JsonNames("q"))
        addElement("audioChannels", true)
        pushAnnotation(JsonNames("r"))
    }

    /**
     * This array must stay index-aligned with the descriptor. Indices 2, 6, 7, 11 and 14 use
     * nullable serializers, for icon, quality, fps, src and still; every other element rejects an
     * explicit null.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(
            String.serializer(),
            String.serializer(),
            String.serializer().nullable,
            String.serializer(),
            String.serializer(),
            Long.serializer(),
            String.serializer().nullable,
            Int.serializer().nullable,
            Boolean.serializer(),
            Int.serializer(),
            Boolean.serializer(),
            String.serializer().nullable,
            Int.serializer(),
            Long.serializer(),
            String.serializer().nullable,
            Int.serializer(),
            Int.serializer(),
            Int.serializer(),
        )

    override fun deserialize(decoder: Decoder): MediaRef {
        val descriptor = descriptor
        val composite = decoder.beginStructure(descriptor)
        // Required strings start as null so that a missing one can be detected. Optional fields
        // start at the values the result gets when they are absent: 0, 0L, false or null.
        var key: String? = null
        var title: String? = null
        var icon: String? = null
        var url: String? = null
        var type: String? = null
        var at = 0L
        var quality: String? = null
        var fps: Int? = null
        var catchup = false
        var catchupDays = 0
        var isAdult = false
        var src: String? = null
        var num = 0
        var seriesId = 0L
        var still: String? = null
        var season = 0
        var episode = 0
        var audioChannels = 0
        // Bit i stands for element i; all 18 bits fit in an Int, so one mask covers every element.
        var bitMask = 0
        var decodeInput = true
        while (decodeInput) {
            // Indices arrive in input order. With Json, a short alias such as "d" arrives as index
            // 3, exactly like "url". A repeated element overwrites the earlier value.
            when (val index = composite.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> decodeInput = false
                0 -> {
                    key = composite.decodeStringElement(descriptor, 0)
                    bitMask = bitMask or 0b000000000000000001
                }
                1 -> {
                    title = composite.decodeStringElement(descriptor, 1)
                    bitMask = bitMask or 0b000000000000000010
                }
                2 -> {
                    // icon is required but nullable, so the input must contain it even when its
                    // value is null. It is read through the nullable path, with the current value
                    // passed along.
                    icon = composite.decodeNullableSerializableElement(
                        descriptor, 2, String.serializer(), icon)
                    bitMask = bitMask or 0b000000000000000100
                }
                3 -> {
                    url = composite.decodeStringElement(descriptor, 3)
                    bitMask = bitMask or 0b000000000000001000
                }
                4 -> {
                    type = composite.decodeStringElement(descriptor, 4)
                    bitMask = bitMask or 0b000000000000010000
                }
                5 -> {
                    at = composite.decodeLongElement(descriptor, 5)
                    bitMask = bitMask or 0b000000000000100000
                }
                6 -> {
                    quality = composite.decodeNullableSerializableElement(
                        descriptor, 6, String.serializer(), quality)
                    bitMask = bitMask or 0b000000000001000000
                }
                7 -> {
                    // fps is Int? and stays null when absent, unlike the other optional numbers,
                    // which default to 0.
                    fps = composite.decodeNullableSerializableElement(
                        descriptor, 7, Int.serializer(), fps)
                    bitMask = bitMask or 0b000000000010000000
                }
                8 -> {
                    catchup = composite.decodeBooleanElement(descriptor, 8)
                    bitMask = bitMask or 0b000000000100000000
                }
                9 -> {
                    catchupDays = composite.decodeIntElement(descriptor, 9)
                    bitMask = bitMask or 0b000000001000000000
                }
                10 -> {
                    isAdult = composite.decodeBooleanElement(descriptor, 10)
                    bitMask = bitMask or 0b000000010000000000
                }
                11 -> {
                    src = composite.decodeNullableSerializableElement(
                        descriptor, 11, String.serializer(), src)
                    bitMask = bitMask or 0b000000100000000000
                }
                12 -> {
                    num = composite.decodeIntElement(descriptor, 12)
                    bitMask = bitMask or 0b000001000000000000
                }
                13 -> {
                    seriesId = composite.decodeLongElement(descriptor, 13)
                    bitMask = bitMask or 0b000010000000000000
                }
                14 -> {
                    still = composite.decodeNullableSerializableElement(
                        descriptor, 14, String.serializer(), still)
                    bitMask = bitMask or 0b000100000000000000
                }
                15 -> {
                    season = composite.decodeIntElement(descriptor, 15)
                    bitMask = bitMask or 0b001000000000000000
                }
                16 -> {
                    episode = composite.decodeIntElement(descriptor, 16)
                    bitMask = bitMask or 0b010000000000000000
                }
                17 -> {
                    audioChannels = composite.decodeIntElement(descriptor, 17)
                    bitMask = bitMask or 0b100000000000000000
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        // key, title, icon, url and type are required; the rest are optional
        if (bitMask and 0b11111 != 0b11111) {
            throwMissingFieldException(bitMask, 0b11111, descriptor)
        }
        // The mask check guarantees that key, title, url and type were assigned, so their non-null
        // assertions hold. icon is passed as read, null included.
        return MediaRef(
            key = key!!,
            title = title!!,
            icon = icon,
            url = url!!,
            type = type!!,
            at = at,
            quality = quality,
            fps = fps,
            catchup = catchup,
            catchupDays = catchupDays,
            isAdult = isAdult,
            src = src,
            num = num,
            seriesId = seriesId,
            still = still,
            season = season,
            episode = episode,
            audioChannels = audioChannels,
        )
    }

    /**
     * beginStructure must come before writeSelf and endStructure after it, so the format opens and
     * closes the object around the fields that writeSelf emits.
     */
    override fun serialize(encoder: Encoder, value: MediaRef) {
        val descriptor = descriptor
        val composite = encoder.beginStructure(descriptor)
        MediaRef.writeSelf(value, composite, descriptor)
        composite.endStructure(descriptor)
    }
}
