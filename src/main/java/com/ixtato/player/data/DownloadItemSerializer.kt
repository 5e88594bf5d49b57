/*
 * Converts DownloadItem to and from kotlinx.serialization structures with a hand-written
 * GeneratedSerializer; the file-level suppression and opt-in let it use the library's internal
 * serializer classes. The descriptor fixes 25 element names and their indices. Both deserialize
 * and childSerializers depend on that order. Encoding hands the field writes to
 * DownloadItem.write. Decoding collects values by index, records which indices arrived in a
 * bitmask, and passes that mask with the values to the DownloadItem constructor.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package com.ixtato.player.data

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

object DownloadItemSerializer : GeneratedSerializer<DownloadItem> {
    /**
     * Each addElement call takes the next index from 0 to 24. The boolean marks an element as
     * optional, meaning it may be absent from the input. The false entries, such as id, playlist
     * and path, are the required ones.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.ixtato.player.data.DownloadItem", this@DownloadItemSerializer, 25).apply {
        addElement("id", false)
        addElement("kind", false)
        addElement("key", false)
        addElement("title", false)
        addElement("series", true)
        addElement("series_id", true)
        addElement("season", true)
        addElement("episode", true)
        addElement("episode_title", true)
        addElement("poster", true)
        addElement("still", true)
        addElement("playlist", false)
        addElement("src", true)
        addElement("stream_id", false)
        addElement("url_kind", false)
        addElement("url", false)
        addElement("line", false)
        addElement("path", false)
        addElement("size", true)
        addElement("done", true)
        addElement("state", true)
        addElement("reason", true)
        addElement("detail", true)
        addElement("added", true)
        addElement("finished", true)
    }

    /**
     * The structure is opened and closed here, and DownloadItem.write receives the same descriptor
     * so that it addresses the same element indices.
     */
    override fun serialize(encoder: Encoder, value: DownloadItem) { encoder.beginStructure(descriptor).also { val d = it; DownloadItem.write(value, d, descriptor); d.endStructure(descriptor) } }

    /**
     * The reference-typed locals start as null and the numeric ones start as 0, so an element
     * missing from the input stays at that value. options collects one bit per decoded element.
     */
    override fun deserialize(decoder: Decoder): DownloadItem = decoder.beginStructure(descriptor).let { val d = it; var id: String? = null; var kind: String? = null; var key: String? = null; var title: String? = null; var series: String? = null; var series_id: Long = 0L; var season: Int = 0; var episode: Int = 0; var episode_title: String? = null; var poster: String? = null; var still: String? = null; var playlist: String? = null; var src: String? = null; var stream_id: String? = null; var url_kind: String? = null; var url: String? = null; var line: String? = null; var path: String? = null; var size: Long = 0L; var done: Long = 0L; var state: String? = null; var reason: String? = null; var detail: String? = null; var added: Long = 0L; var finished: Long = 0L; var options = 0; var o = true
        while (o) {
            // Index i sets bit 1 shl i. For example, series_id at index 5 sets 0x20 and finished
            // at index 24 sets 0x1000000. A -1 index ends the loop. Nullable elements pass their
            // current value as the previous one. An index outside 0..24 throws
            // UnknownFieldException.
            when (val i = d.decodeElementIndex(descriptor)) { -1 -> o = false; 0 -> { id = d.decodeStringElement(descriptor, 0).also { options = options or 0x1 } }; 1 -> { kind = d.decodeStringElement(descriptor, 1).also { options = options or 0x2 } }; 2 -> { key = d.decodeStringElement(descriptor, 2).also { options = options or 0x4 } }; 3 -> { title = d.decodeStringElement(descriptor, 3).also { options = options or 0x8 } }; 4 -> { series = d.decodeNullableSerializableElement(descriptor, 4, String.serializer(), series).also { options = options or 0x10 } }; 5 -> { series_id = d.decodeLongElement(descriptor, 5).also { options = options or 0x20 } }; 6 -> { season = d.decodeIntElement(descriptor, 6).also { options = options or 0x40 } }; 7 -> { episode = d.decodeIntElement(descriptor, 7).also { options = options or 0x80 } }; 8 -> { episode_title = d.decodeNullableSerializableElement(descriptor, 8, String.serializer(), episode_title).also { options = options or 0x100 } }; 9 -> { poster = d.decodeNullableSerializableElement(descriptor, 9, String.serializer(), poster).also { options = options or 0x200 } }; 10 -> { still = d.decodeNullableSerializableElement(descriptor, 10, String.serializer(), still).also { options = options or 0x400 } }; 11 -> { playlist = d.decodeStringElement(descriptor, 11).also { options = options or 0x800 } }; 12 -> { src = d.decodeNullableSerializableElement(descriptor, 12, String.serializer(), src).also { options = options or 0x1000 } }; 13 -> { stream_id = d.decodeStringElement(descriptor, 13).also { options = options or 0x2000 } }; 14 -> { url_kind = d.decodeStringElement(descriptor, 14).also { options = options or 0x4000 } }; 15 -> { url = d.decodeStringElement(descriptor, 15).also { options = options or 0x8000 } }; 16 -> { line = d.decodeStringElement(descriptor, 16).also { options = options or 0x10000 } }; 17 -> { path = d.decodeStringElement(descriptor, 17).also { options = options or 0x20000 } }; 18 -> { size = d.decodeLongElement(descriptor, 18).also { options = options or 0x40000 } }; 19 -> { done = d.decodeLongElement(descriptor, 19).also { options = options or 0x80000 } }; 20 -> { state = d.decodeStringElement(descriptor, 20).also { options = options or 0x100000 } }; 21 -> { reason = d.decodeNullableSerializableElement(descriptor, 21, String.serializer(), reason).also { options = options or 0x200000 } }; 22 -> { detail = d.decodeNullableSerializableElement(descriptor, 22, String.serializer(), detail).also { options = options or 0x400000 } }; 23 -> { added = d.decodeLongElement(descriptor, 23).also { options = options or 0x800000 } }; 24 -> { finished = d.decodeLongElement(descriptor, 24).also { options = options or 0x1000000 } }; else -> throw UnknownFieldException(i) }
        }
        // The structure must be closed only after the loop has seen the end marker, so the decoder
        // is left past this object.
        d.endStructure(descriptor)
        // The mask comes first, followed by the 25 values in descriptor order. Reordering either
        // list would put values into the wrong fields.
        DownloadItem(options, id, kind, key, title, series, series_id, season, episode, episode_title, poster, still, playlist, src, stream_id, url_kind, url, line, path, size, done, state, reason, detail, added, finished)
    }

    /**
     * The array position must equal the descriptor index. Nullable String serializers sit at 4, 8,
     * 9, 10, 12, 21 and 22, matching the elements that deserialize reads with
     * decodeNullableSerializableElement.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val sArr = String.serializer().nullable; val sArr2 = String.serializer().nullable; val sArr3 = String.serializer().nullable; val sArr4 = String.serializer().nullable; val sArr5 = String.serializer().nullable; val sArr6 = String.serializer().nullable; val sArr7 = String.serializer().nullable
        return arrayOf(String.serializer(), String.serializer(), String.serializer(), String.serializer(), sArr, Long.serializer(), Int.serializer(), Int.serializer(), sArr2, sArr3, sArr4, String.serializer(), sArr5, String.serializer(), String.serializer(), String.serializer(), String.serializer(), String.serializer(), Long.serializer(), Long.serializer(), String.serializer(), sArr6, sArr7, Long.serializer(), Long.serializer())
    }
}
