/*
 * Decodes a map from either a JSON object or an array of two-element [key, value] arrays, and
 * encodes it as an ordinary map.
 */
package com.ixtato.player.core.net

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder

/** Map that also decodes from a JSON ARRAY of `[key, value]` pairs, which the default
 *  MapSerializer rejects; JSON objects decode as usual. */
class LenientMapSerializer<K, V>(
    private val keySerializer: KSerializer<K>,
    private val valueSerializer: KSerializer<V>,
) : KSerializer<Map<K, V>> {
    private val map = MapSerializer(keySerializer, valueSerializer)

    override val descriptor: SerialDescriptor = map.descriptor

    override fun serialize(encoder: Encoder, value: Map<K, V>) = map.serialize(encoder, value)

    override fun deserialize(decoder: Decoder): Map<K, V> {
        // Formats other than JSON cannot hold the array form, so they go straight to the plain map
        // serializer.
        val jsonDecoder = decoder as? JsonDecoder ?: return map.deserialize(decoder)
        val element = jsonDecoder.decodeJsonElement()
        if (element !is JsonArray) {
            // Anything that is not an array, objects included, goes to the plain serializer with
            // the same Json configuration.
            return jsonDecoder.json.decodeFromJsonElement(map, element)
        }
        // The insertion-ordered map keeps the array's order, and a repeated key keeps its later
        // value, so [["a",1],["a",2]] gives {a=2}.
        return LinkedHashMap<K, V>().apply {
            for (item in element) {
                val pair = item as? JsonArray
                if (pair == null || pair.size != 2) {
                    throw SerializationException("Expected a [key, value] pair, got $item")
                }
                // Each side goes through its own serializer, so keys need not be strings:
                // [[1,"x"]] gives {1=x}.
                put(
                    jsonDecoder.json.decodeFromJsonElement(keySerializer, pair[0]),
                    jsonDecoder.json.decodeFromJsonElement(valueSerializer, pair[1]),
                )
            }
        }
    }
}
