/*
 * Reads and writes a Reminder with kotlinx.serialization as a structure of eight fields, each at a
 * fixed element index. The descriptor, childSerializers, deserialize and serialize must all keep
 * the same field order, because decoding switches on the index that the decoder returns. A Json
 * format also accepts each field under the one-letter alternative name attached to its element.
 */
package com.ixtato.player.data

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.json.JsonNames

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
object ReminderSerializer : GeneratedSerializer<Reminder> {
    /**
     * The order of the elements here fixes the indices 0 to 7 that both deserialize and serialize
     * rely on.
     */
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("com.ixtato.player.data.Reminder") {
            element<String>("id", listOf(JsonNames("a")))
            element<Long>("streamId", listOf(JsonNames("b")))
            element<String>("channelKey", listOf(JsonNames("c")))
            element<String>("url", listOf(JsonNames("d")))
            element<String>("channelTitle", listOf(JsonNames("e")))
            // Only icon is nullable, which matches the nullable serializer at index 5 in
            // childSerializers and in both directions below.
            element<String?>("icon", listOf(JsonNames("f")))
            element<String>("programmeTitle", listOf(JsonNames("g")))
            element<Long>("startAt", listOf(JsonNames("h")))
        }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer(),
        Long.serializer(),
        String.serializer(),
        String.serializer(),
        String.serializer(),
        String.serializer().nullable,
        String.serializer(),
        Long.serializer()
    )

    override fun deserialize(decoder: Decoder): Reminder =
        decoder.decodeStructure(descriptor) {
            var id: String? = null; var streamId: Long? = null; var channelKey: String? = null
            var url: String? = null; var channelTitle: String? = null; var icon: String? = null
            var programmeTitle: String? = null; var startAt: Long? = null
            var idx: Int
            // Indices arrive in the order the keys appear in the input, until DECODE_DONE. An
            // index outside 0..7 throws UnknownFieldException.
            while (decodeElementIndex(descriptor).also { idx = it } != CompositeDecoder.DECODE_DONE) {
                when (idx) {
                    0 -> id = decodeStringElement(descriptor, 0)
                    1 -> streamId = decodeLongElement(descriptor, 1)
                    2 -> channelKey = decodeStringElement(descriptor, 2)
                    3 -> url = decodeStringElement(descriptor, 3)
                    4 -> channelTitle = decodeStringElement(descriptor, 4)
                    // The current icon is passed in as the old value, so a repeated key simply
                    // replaces it.
                    5 -> icon = decodeNullableSerializableElement(descriptor, 5, String.serializer(), icon)
                    6 -> programmeTitle = decodeStringElement(descriptor, 6)
                    7 -> startAt = decodeLongElement(descriptor, 7)
                    else -> throw UnknownFieldException(idx)
                }
            }
            // If a required key is absent, its variable stays null and !! throws
            // NullPointerException. A missing icon only leaves icon null.
            Reminder(id!!, streamId!!, channelKey!!, url!!, channelTitle!!, icon, programmeTitle!!, startAt!!)
        }

    override fun serialize(encoder: Encoder, value: Reminder) {
        encoder.encodeStructure(descriptor) {
            encodeStringElement(descriptor, 0, value.id)
            encodeLongElement(descriptor, 1, value.streamId)
            encodeStringElement(descriptor, 2, value.channelKey)
            encodeStringElement(descriptor, 3, value.url)
            encodeStringElement(descriptor, 4, value.channelTitle)
            // Icon is written through the nullable serializer, so a null value is encoded as null
            // instead of going through encodeStringElement.
            encodeNullableSerializableElement(descriptor, 5, String.serializer().nullable, value.icon)
            encodeStringElement(descriptor, 6, value.programmeTitle)
            encodeLongElement(descriptor, 7, value.startAt)
        }
    }
}
