/*
 * Reads and writes ProfileBackup as six fields: favorites, recents, groups, watch, viewers and
 * perViewer. The descriptor fixes each field's index and JSON names. deserialize walks the indices
 * the decoder reports, decodes each into a local, and records which fields appeared in a bit mask
 * before building ProfileBackup. serialize hands the field writing to ProfileBackup.writeSelf.
 * Groups uses GroupOverride's own serializer; the other fields use ProfileBackup's child
 * serializers.
 */
package com.ixtato.player.data

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.json.JsonNames

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object ProfileBackupSerializer : GeneratedSerializer<ProfileBackup> {
    // Every element is optional and also accepts a one-letter alias name.
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.ixtato.player.data.ProfileBackup", this, 6).apply {
        // Each pushAnnotation attaches to the element added just before it, so Json decoding also
        // accepts "a" for favorites, "b" for recents, and so on up to "f" for perViewer; the true
        // flag marks each element optional.
        addElement("favorites", true)
        pushAnnotation(JsonNames("a"))
        addElement("recents", true)
        pushAnnotation(JsonNames("b"))
        addElement("groups", true)
        pushAnnotation(JsonNames("c"))
        addElement("watch", true)
        pushAnnotation(JsonNames("d"))
        addElement("viewers", true)
        pushAnnotation(JsonNames("e"))
        addElement("perViewer", true)
        pushAnnotation(JsonNames("f"))
    }

    /**
     * The array order must match the descriptor indices; slot 2 is swapped for GroupOverride's
     * serializer.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val ser = ProfileBackup.childSerializers()
        return arrayOf(ser[0], ser[1], GroupOverride.serializer(), ser[3], ser[4], ser[5])
    }

    override fun deserialize(decoder: Decoder): ProfileBackup {
        val desc = descriptor
        val composite = decoder.beginStructure(desc)
        val ser = ProfileBackup.childSerializers()
        // Sets bit 1 shl index for each decoded element; for example, a body holding only
        // favorites and groups gives 1 or 4 = 5.
        var fields = 0
        var favorites: List<StreamItem>? = null
        var recents: List<StreamItem>? = null
        var groups: GroupOverride? = null
        var watch: Map<String, Progress>? = null
        var viewers: List<Viewer>? = null
        var perViewer: Map<String, ViewerBackup>? = null
        var loop = true
        // -1 means the decoder has no more elements; any index outside 0..5 throws
        // UnknownFieldException.
        while (loop) when (val index = composite.decodeElementIndex(desc)) {
            -1 -> loop = false
            0 -> {
                @Suppress("UNCHECKED_CAST")
                favorites = composite.decodeSerializableElement(desc, 0, ser[0], favorites) as List<StreamItem>?
                fields = fields or 1
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                recents = composite.decodeSerializableElement(desc, 1, ser[1], recents) as List<StreamItem>?
                fields = fields or 2
            }
            // Decoded with GroupOverride.serializer(), as in childSerializers, rather than
            // ProfileBackup's slot 2.
            2 -> {
                groups = composite.decodeSerializableElement(desc, 2, GroupOverride.serializer(), groups) as GroupOverride?
                fields = fields or 4
            }
            3 -> {
                @Suppress("UNCHECKED_CAST")
                watch = composite.decodeSerializableElement(desc, 3, ser[3], watch) as Map<String, Progress>?
                fields = fields or 8
            }
            4 -> {
                @Suppress("UNCHECKED_CAST")
                viewers = composite.decodeSerializableElement(desc, 4, ser[4], viewers) as List<Viewer>?
                fields = fields or 16
            }
            5 -> {
                @Suppress("UNCHECKED_CAST")
                perViewer = composite.decodeSerializableElement(desc, 5, ser[5], perViewer) as Map<String, ViewerBackup>?
                fields = fields or 32
            }
            else -> throw UnknownFieldException(index)
        }
        composite.endStructure(desc)
        // Passes the presence mask ahead of the values; fields that never appeared arrive here as
        // null.
        return ProfileBackup(fields, favorites, recents, groups, watch, viewers, perViewer)
    }

    override fun serialize(encoder: Encoder, value: ProfileBackup) {
        val desc = descriptor
        val composite = encoder.beginStructure(desc)
        // writeSelf writes the fields between the begin and end structure calls, which open and
        // close the encoded object.
        ProfileBackup.writeSelf(value, composite, desc)
        composite.endStructure(desc)
    }

    /**
     * ProfileBackup takes no type parameters, so there are none to supply.
     */
    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
