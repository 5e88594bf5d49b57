/*
 * Converts HomeRowData to and from a seven-element structure whose first three elements, row,
 * title and items, are required, while the last four may be absent. row is handled by
 * HomeRowSerializer, and items by the serializer that HomeRowData.childSerializers() returns at
 * index 2, so the list's element handling is decided there. deserialize collects fields in any
 * input order using a bit mask, and serialize passes the writing to HomeRowData.writeSelf.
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

/** Serializer for [HomeRowData].
 *
 *  Wire field names: row, title, items, total, nowUntil, at, deps. */
@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object HomeRowSerializer2 : GeneratedSerializer<HomeRowData> {

    override fun typeParametersSerializers(): Array<KSerializer<*>> { val EMPTY_SERIALIZERS: Array<KSerializer<*>> = emptyArray(); return EMPTY_SERIALIZERS }

    /**
     * The true flag on total, nowUntil, at and deps marks them optional, which lets them be absent
     * from the input.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.ixtato.player.data.HomeRowData", this, 7).apply {
        addElement("row", false)
        addElement("title", false)
        addElement("items", false)
        addElement("total", true)
        addElement("nowUntil", true)
        addElement("at", true)
        addElement("deps", true)
    }

    /**
     * This array is index-aligned with the descriptor. total uses a nullable serializer, so among
     * the four optional elements only total accepts an explicit null.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(
            HomeRowSerializer,
            String.serializer(),
            HomeRowData.childSerializers()[2],
            Int.serializer().nullable,
            Long.serializer(),
            Long.serializer(),
            Int.serializer(),
        )

    override fun deserialize(decoder: Decoder): HomeRowData {
        val descriptor = descriptor
        val composite = decoder.beginStructure(descriptor)
        // Fetched once per call so that element 2 decodes with the same serializer that
        // childSerializers reports for index 2.
        val serializers = HomeRowData.childSerializers()
        var row: HomeRow? = null
        var title: String? = null
        var items: List<*>? = null
        var total: Int? = null
        // These starting values are what the result gets when an optional element is missing:
        // total becomes null, and nowUntil, at and deps become 0, because the constructor below
        // receives them explicitly.
        var nowUntil = 0L
        var at = 0L
        var deps = 0
        var bitMask = 0
        var decodeInput = true
        while (decodeInput) {
            when (val index = composite.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> decodeInput = false
                0 -> {
                    row = composite.decodeSerializableElement(descriptor, 0, HomeRowSerializer, row)
                    bitMask = bitMask or 0b0000001
                }
                1 -> {
                    title = composite.decodeStringElement(descriptor, 1)
                    bitMask = bitMask or 0b0000010
                }
                2 -> {
                    // The decoded value is cast to List<*> to match the local's type; the current
                    // items value is passed as the previous value.
                    items = composite.decodeSerializableElement(descriptor, 2, serializers[2], items) as List<*>
                    bitMask = bitMask or 0b0000100
                }
                3 -> {
                    total = composite.decodeNullableSerializableElement(descriptor, 3,
                        Int.serializer(), total)
                    bitMask = bitMask or 0b0001000
                }
                4 -> {
                    nowUntil = composite.decodeLongElement(descriptor, 4)
                    bitMask = bitMask or 0b0010000
                }
                5 -> {
                    at = composite.decodeLongElement(descriptor, 5)
                    bitMask = bitMask or 0b0100000
                }
                6 -> {
                    deps = composite.decodeIntElement(descriptor, 6)
                    bitMask = bitMask or 0b1000000
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        // row, title and items are required; the rest are optional
        if (bitMask and 0b0000111 != 0b0000111) {
            throwMissingFieldException(bitMask, 0b0000111, descriptor)
        }
        return HomeRowData(
            row = row!!,
            title = title!!,
            items = items!!,
            total = total,
            nowUntil = nowUntil,
            at = at,
            deps = deps,
        )
    }

    override fun serialize(encoder: Encoder, value: HomeRowData) {
        val descriptor = descriptor
        val composite = encoder.beginStructure(descriptor)
        HomeRowData.writeSelf(value, composite, descriptor)
        composite.endStructure(descriptor)
    }
}
