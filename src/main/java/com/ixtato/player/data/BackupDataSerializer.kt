/*
 * Hand-written serializer for BackupData in the shape the serialization plugin generates. The
 * descriptor lists seven optional elements, and each can also be read under a one-letter alias
 * through JsonNames. The child serializers partly reuse BackupData.childSerializers, so their
 * positions must match element indices 0 to 6. Decoding collects each field along with a bitmask
 * of which elements were present and passes both to BackupData's constructor. Encoding frames the
 * structure and leaves the field writing to BackupData.writeSelf. The file-level suppressions let
 * it reach the plugin's internal types.
 */
@file:OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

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
import kotlinx.serialization.json.JsonNames

/** Serializer for [BackupData]; every field is also read under a one-letter alternative name. */
object BackupDataSerializer : GeneratedSerializer<BackupData> {
        /**
         * The count 7 must equal the number of addElement calls. The true flag makes each element
         * optional, so a missing key does not fail decoding. Each pushAnnotation attaches to the
         * element added just before it, so every alias must directly follow its addElement.
         */
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.ixtato.player.data.BackupData", this, 7).apply {
            addElement("version", true); pushAnnotation(JsonNames("a"))
            addElement("profiles", true); pushAnnotation(JsonNames("b"))
            addElement("activeId", true); pushAnnotation(JsonNames("c"))
            addElement("settings", true); pushAnnotation(JsonNames("d"))
            addElement("smb", true); pushAnnotation(JsonNames("e"))
            addElement("perProfile", true); pushAnnotation(JsonNames("f"))
            addElement("onIds", true); pushAnnotation(JsonNames("g"))
        }

        /**
         * Indices 2 and 6 are wrapped as nullable to match the nullable decode calls used for
         * activeId and onIds.
         */
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
            Int.serializer(), BackupData.childSerializers[1],
            String.serializer().nullable, AppSettingsSerializer,
            SmbConfigSerializer, BackupData.childSerializers[5],
            (BackupData.childSerializers[6] as KSerializer<Any>).nullable,
        )

        override fun deserialize(decoder: Decoder): BackupData {
            val d = descriptor
            val c = decoder.beginStructure(d)
            val sj = BackupData.childSerializers
            // Bit i is set when element i is read. For example, a payload with only "version" and
            // "settings" ends with 0x1 or 0x8 = 0x9.
            var mask = 0
            var version = 0
            var profiles: kotlin.collections.List<Profile>? = null
            var activeId: String? = null
            var settings: AppSettings? = null
            var smb: SmbConfig? = null
            var per: Map<String, PerProfile>? = null
            var onIds: kotlin.collections.List<String>? = null
            var loop = true
            while (loop) {
                // An index of -1 means the decoder has no more elements. Any index outside 0 to 6
                // throws.
                when (val i = c.decodeElementIndex(d)) {
                    -1 -> loop = false
                    0 -> { version = c.decodeIntElement(d, 0); mask = mask or 0x1 }
                    1 -> { profiles = c.decodeSerializableElement(d, 1, sj[1], profiles) as kotlin.collections.List<Profile>?; mask = mask or 0x2 }
                    2 -> { activeId = c.decodeNullableSerializableElement(d, 2, String.serializer(), activeId); mask = mask or 0x4 }
                    3 -> { settings = c.decodeSerializableElement(d, 3, AppSettingsSerializer, settings); mask = mask or 0x8 }
                    4 -> { smb = c.decodeSerializableElement(d, 4, SmbConfigSerializer, smb); mask = mask or 0x10 }
                    5 -> { per = c.decodeSerializableElement(d, 5, sj[5], per) as Map<String, PerProfile>?; mask = mask or 0x20 }
                    6 -> { onIds = c.decodeNullableSerializableElement(d, 6, sj[6] as KSerializer<Any>, onIds) as kotlin.collections.List<String>?; mask = mask or 0x40 }
                    else -> throw UnknownFieldException(i)
                }
            }
            c.endStructure(d)
            // Fields whose mask bit is unset are left as null or 0 here, and the mask tells the
            // constructor which of them were never read.
            return BackupData(mask, version, profiles, activeId, settings, smb, per, onIds, null)
        }

        override fun serialize(encoder: Encoder, value: BackupData) {
            val d = descriptor
            val o = encoder.beginStructure(d)
            // Only the begin and end framing happens here. The per-field output order and content
            // come from writeSelf.
            BackupData.writeSelf(value, o, d)
            o.endStructure(d)
        }

        /**
         * BackupData has no type parameters, so there are no parameter serializers.
         */
        override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
