/*
 * Serializes Progress with four fields, and the JSON decoder also accepts each field under a
 * one-letter key. Decoding loops over element indices, storing each value and setting one bit per
 * decoded field in a mask. It then passes that mask, together with the values, to Progress's
 * constructor. Encoding leaves the field output to Progress.writeSelf, between beginStructure and
 * endStructure.
 */
package com.ixtato.player.data

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.json.JsonNames

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object ProgressSerializer : GeneratedSerializer<Progress> {
  override val descriptor: SerialDescriptor =
    buildClassSerialDescriptor("com.ixtato.player.data.Progress") {
      // JsonNames lets the Json decoder accept a, b, c or d in place of the full names. Only
      // positionMs and durationMs are marked required.
      element("positionMs", Long.serializer().descriptor, listOf(JsonNames("a")), isOptional = false)
      element("durationMs", Long.serializer().descriptor, listOf(JsonNames("b")), isOptional = false)
      element("at", Long.serializer().descriptor, listOf(JsonNames("c")), isOptional = true)
      element("hidden", Boolean.serializer().descriptor, listOf(JsonNames("d")), isOptional = true)
    }

  /**
   * The order must match the descriptor's element indices 0 to 3.
   */
  override fun childSerializers(): Array<KSerializer<*>> =
    arrayOf(
      Long.serializer(),
      Long.serializer(),
      Long.serializer(),
      Boolean.serializer(),
    )

  @Suppress("NestedBlockDepth")
  override fun deserialize(decoder: Decoder): Progress {
    val d = decoder.beginStructure(descriptor)
    var positionMs = 0L
    var durationMs = 0L
    var at = 0L
    var hidden = false
    // Bit values are positionMs 1, durationMs 2, at 4 and hidden 8. For example, input holding
    // only a and b gives mask 3, and the untouched fields keep their defaults here.
    var mask = 0
    var loop = true
    while (loop) {
      // Indices follow the descriptor order. Any index outside 0..3 throws SerializationException.
      when (val i = d.decodeElementIndex(descriptor)) {
        CompositeDecoder.DECODE_DONE -> loop = false
        0 -> {
          positionMs = d.decodeLongElement(descriptor, 0)
          mask = mask or 1
        }
        1 -> {
          durationMs = d.decodeLongElement(descriptor, 1)
          mask = mask or 2
        }
        2 -> {
          at = d.decodeLongElement(descriptor, 2)
          mask = mask or 4
        }
        3 -> {
          hidden = d.decodeBooleanElement(descriptor, 3)
          mask = mask or 8
        }
        else -> throw SerializationException("Unknown field index $i")
      }
    }
    d.endStructure(descriptor)
    return Progress(mask, positionMs, durationMs, at, hidden)
  }

  override fun serialize(encoder: Encoder, value: Progress) {
    val d = encoder.beginStructure(descriptor)
    Progress.writeSelf(value, d, descriptor)
    d.endStructure(descriptor)
  }

  /**
   * Progress has no type parameters, so there are no argument serializers to supply.
   */
  override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
