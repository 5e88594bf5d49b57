/*
 * Decodes a loosely shaped JSON array into related titles one object at a time, so one bad entry
 * drops out instead of failing the whole list.
 */
package com.ixtato.player.core.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonElement

/** A related movie/series. */
@Serializable
data class SimilarTitle(
    @SerialName("stream_id") @Serializable(with = LenientLongSerializer::class) val streamId: Long = 0,
    @SerialName("series_id") @Serializable(with = LenientLongSerializer::class) val seriesId: Long = 0,
    val name: String? = null,
    val cover: String? = null,
    val rating: String? = null,
    val year: String? = null,
) {
    companion object {
        /** Lenient parse of an array of titles; empty when not an array, entries without an id are skipped. */
        fun parse(element: JsonElement?): List<SimilarTitle> = (element as? JsonArray)
            ?.mapNotNull { el ->
                val obj = el as? JsonObject ?: return@mapNotNull null
                // A decoding failure turns into null here, so that object is skipped.
                val st = runCatching { netJson.decodeFromJsonElement(serializer(), obj) }.getOrNull()
                // Either id is enough: seriesId 7 with streamId 0 is kept, but both at 0 is
                // dropped.
                st?.takeIf { it.streamId > 0 || it.seriesId > 0 }
            }
            ?: emptyList()
    }
}
