/*
 * Decodes a JSON list element by element, so one malformed entry loses only itself, not the whole
 * list.
 */
package com.ixtato.player.core.net

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder

/** List that drops the elements it cannot decode; anything but an array reads as empty. */
class TolerantListSerializer<T>(private val elementSerializer: KSerializer<T>) : KSerializer<List<T>> {
    private val list = ListSerializer(elementSerializer)

    override val descriptor: SerialDescriptor = list.descriptor

    override fun serialize(encoder: Encoder, value: List<T>) = list.serialize(encoder, value)

    override fun deserialize(decoder: Decoder): List<T> {
        // Outside JSON there is no element tree to inspect, so it uses plain strict list decoding.
        val jsonDecoder = decoder as? JsonDecoder ?: return list.deserialize(decoder)
        val element = jsonDecoder.decodeJsonElement() as? JsonArray ?: return emptyList()
        // Each element decodes on its own through the same Json; a failure becomes null and is
        // dropped, so [1, {}, 3] read as Int yields [1, 3].
        return element.mapNotNull { runCatching { jsonDecoder.json.decodeFromJsonElement(elementSerializer, it) }.getOrNull() }
    }
}
