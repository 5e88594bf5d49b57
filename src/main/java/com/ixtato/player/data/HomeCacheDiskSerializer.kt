/*
 * Reads and writes a HomeSnapshot as a nine-element structure, with every element index fixed by
 * the descriptor. The descriptor names the elements and marks which are optional. childSerializers
 * pairs built-in primitive serializers with the list serializers that HomeSnapshot supplies for
 * elements 5 to 7. deserialize pulls elements in whatever order the decoder yields them and
 * records each one it reads in a bitmask. It then hands the mask and the values to HomeSnapshot's
 * constructor. serialize opens the structure, lets HomeSnapshot.write emit the fields, and closes
 * the structure.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.ixtato.player.data

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.EMPTY_SERIALIZER_ARRAY
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Serializer for the home cache's on-disk snapshot ([HomeSnapshot]).
 */
@OptIn(InternalSerializationApi::class)
object HomeCacheDiskSerializer :
    GeneratedSerializer<HomeSnapshot> {

        /**
         * Element order here defines the indices used in childSerializers and deserialize, so
         * adding, removing or reordering an element means changing all three together.
         */
        override val descriptor: SerialDescriptor = run {
            val d = PluginGeneratedSerialDescriptor(
                "com.ixtato.player.data.HomeCache.Disk",
                this,
                9,
            )
            d.addElement("key", false)
            d.addElement("pid", false)
            d.addElement("scoped", false)
            d.addElement("hideAdult", false)
            d.addElement("at", false)
            d.addElement("layout", false)
            d.addElement("rows", false)
            // hero and heroIndex are optional, so input without them still decodes; hero then
            // stays null, heroIdx stays 0, and bits 128 and 256 stay clear.
            d.addElement("hero", true)
            d.addElement("heroIndex", true)
            d
        }

        /**
         * Position i serves element i. Only positions 5, 6 and 7 are taken from HomeSnapshot's own
         * serializers; the rest are primitives that must match the decode calls below.
         */
        override fun childSerializers(): Array<KSerializer<*>> {
            val base = HomeSnapshot.childSerializers()
            return arrayOf(
                String.serializer(),
                String.serializer(),
                String.serializer(),
                Boolean.serializer(),
                Long.serializer(),
                base[5],
                base[6],
                base[7],
                Int.serializer(),
            )
        }

        override fun deserialize(decoder: Decoder): HomeSnapshot {
            val d = decoder.beginStructure(descriptor)
            val base = HomeSnapshot.childSerializers()
            var key: String? = null
            var pid: String? = null
            var scoped: String? = null
            var hide = false
            var at = 0L
            var layout: List<UiRow?>? = null
            var rows: List<List<StreamItem>?>? = null
            var hero: List<StreamItem?>? = null
            var heroIdx = 0
            // Bit n is set once element n is read. For example, reading key, pid and at gives 1 |
            // 2 | 16 = 19, and reading all nine gives 511.
            var seen = 0
            while (true) {
                when (
                    val i =
                        d.decodeElementIndex(
                            descriptor,
                        )
                ) {
                    -1 -> {
                        // -1 is the decoder's "done" signal, which ends the loop.
                        break
                    }

                    0 -> {
                        key = d.decodeStringElement(descriptor, 0)
                        seen = seen or 1
                    }

                    1 -> {
                        pid = d.decodeStringElement(descriptor, 1)
                        seen = seen or 2
                    }

                    2 -> {
                        scoped = d.decodeStringElement(descriptor, 2)
                        seen = seen or 4
                    }

                    3 -> {
                        hide = d.decodeBooleanElement(
                            descriptor,
                            3,
                        )
                        seen = seen or 8
                    }

                    4 -> {
                        at = d.decodeLongElement(
                            descriptor,
                            4,
                        )
                        seen = seen or 16
                    }

                    5 -> {
                        // The current value is passed back as the old value, so a repeated index
                        // hands the earlier list to the element serializer.
                        layout = d.decodeSerializableElement(
                            descriptor,
                            5,
                            base[5],
                            layout,
                        ) as List<UiRow?>?
                        seen = seen or 32
                    }

                    6 -> {
                        rows = d.decodeSerializableElement(
                            descriptor,
                            6,
                            base[6],
                            rows,
                        ) as List<List<StreamItem>?>?
                        seen = seen or 64
                    }

                    7 -> {
                        hero = d.decodeSerializableElement(
                            descriptor,
                            7,
                            base[7],
                            hero,
                        ) as List<StreamItem?>?
                        seen = seen or 128
                    }

                    8 -> {
                        heroIdx = d.decodeIntElement(
                            descriptor,
                            8,
                        )
                        seen = seen or 256
                    }

                    else -> {
                        // Any index outside 0..8 aborts decoding rather than being skipped.
                        throw UnknownFieldException(
                            i,
                        )
                    }
                }
            }
            // endStructure has to follow the loop so the decoder can finish the structure it
            // opened.
            d.endStructure(descriptor)
            // The mask goes first, ahead of the nine values in element order.
            return HomeSnapshot(
                seen,
                key,
                pid,
                scoped,
                hide,
                at,
                layout,
                rows,
                hero,
                heroIdx,
            )
        }

        override fun serialize(
            encoder: Encoder,
            value: HomeSnapshot,
        ) {
            val e =
                encoder.beginStructure(
                    descriptor,
                )
            // Passing this descriptor means fields are written under the same names and indices
            // that deserialize reads.
            HomeSnapshot.write(
                value,
                e,
                descriptor,
            )
            e.endStructure(descriptor)
        }

        /**
         * HomeSnapshot has no type parameters, so there are no parameter serializers to report.
         */
        override fun typeParametersSerializers(): Array<KSerializer<*>> = EMPTY_SERIALIZER_ARRAY
    }
