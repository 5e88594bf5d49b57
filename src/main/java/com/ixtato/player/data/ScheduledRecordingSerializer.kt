// PluginGeneratedSerialDescriptor is internal to kotlinx.serialization.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.ixtato.player.data

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Reads and writes ScheduledRecording as a structure of six elements. Decoding fills local
 * variables, records which elements appeared in a bit mask and passes both to the constructor.
 * Encoding delegates to ScheduledRecording.write.
 */
@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
object ScheduledRecordingSerializer : GeneratedSerializer<ScheduledRecording> {
    /**
     * Element order must match childSerializers and the index branches in deserialize. Each
     * element carries a JsonNames annotation with a one-letter alternative name, so a Json decoder
     * also accepts that name.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.ixtato.player.data.ScheduledRecording", this, 6).apply {
        addElement("id", false); pushAnnotation(JsonNamesImpl(arrayOf("a")))
        addElement("url", false); pushAnnotation(JsonNamesImpl(arrayOf("b")))
        addElement("title", false); pushAnnotation(JsonNamesImpl(arrayOf("c")))
        addElement("icon", false); pushAnnotation(JsonNamesImpl(arrayOf("d")))
        addElement("startAt", false); pushAnnotation(JsonNamesImpl(arrayOf("e")))
        addElement("durationMin", false); pushAnnotation(JsonNamesImpl(arrayOf("f")))
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()

    /**
     * The serializers follow the element indexes; only icon, at index 3, is nullable.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(String.serializer(), String.serializer(), String.serializer(), String.serializer().nullable, Long.serializer(), Int.serializer())

    override fun deserialize(decoder: Decoder): ScheduledRecording {
        val desc = descriptor
        val input = decoder.beginStructure(desc)
        // Bit mask of the elements that were present in the input.
        var seen = 0
        var id: String? = null
        var url: String? = null
        var title: String? = null
        var icon: String? = null
        // startAt and durationMin start at zero, and the constructor receives seen to tell which
        // values were actually read.
        var startAt = 0L
        var durationMin = 0
        var more = true
        while (more) {
            // An index of -1 ends the loop. Each other index sets its own bit, so input with only
            // id and startAt gives seen = 1 or 0x10 = 0x11.
            when (val idx = input.decodeElementIndex(desc)) {
                -1 -> more = false
                0 -> { id = input.decodeStringElement(desc, 0); seen = seen or 1 }
                1 -> { url = input.decodeStringElement(desc, 1); seen = seen or 2 }
                2 -> { title = input.decodeStringElement(desc, 2); seen = seen or 4 }
                // Icon is decoded as nullable, so an explicit null keeps icon null but still sets
                // bit 8.
                3 -> { icon = input.decodeNullableSerializableElement(desc, 3, String.serializer(), icon); seen = seen or 8 }
                4 -> { startAt = input.decodeLongElement(desc, 4); seen = seen or 0x10 }
                5 -> { durationMin = input.decodeIntElement(desc, 5); seen = seen or 0x20 }
                else -> throw UnknownFieldException(idx)
            }
        }
        input.endStructure(desc)
        return ScheduledRecording(seen, id, url, title, icon, startAt, durationMin)
    }

    override fun serialize(encoder: Encoder, value: ScheduledRecording) {
        val output = encoder.beginStructure(descriptor)
        // The element values are written by ScheduledRecording.write between the start and the end
        // of the structure.
        ScheduledRecording.write(value, output, descriptor)
        output.endStructure(descriptor)
    }
}
