/*
 * Converts AppSettings to and from any kotlinx.serialization format as a structure of 51 optional
 * elements, each an Int, String, Boolean or Long. The descriptor fixes each element's name and
 * index and attaches one short JsonNamesImpl2 name to fifty of them. childSerializers gives the
 * value type at each index. deserialize reads elements in whatever order the decoder yields them
 * and records which ones it saw in two bit masks. serialize opens the structure and hands the
 * writing to AppSettings.writeSelf. An element's index must agree across the descriptor,
 * childSerializers, the decode branches, the mask bits and writeSelf.
 */
package com.ixtato.player.data

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.builtins.serializer

/**
 * GeneratedSerializer and PluginGeneratedSerialDescriptor are marked as internal
 * kotlinx.serialization API, so using them needs this opt-in.
 */
@OptIn(InternalSerializationApi::class)
object AppSettingsSerializer : GeneratedSerializer<AppSettings> {

    /**
     * The 51 passed here must equal the number of addElement calls below. Passing this serializer
     * lets the descriptor build per-element descriptors from childSerializers. The order of the
     * addElement calls fixes each element's index, from bufferSeconds at 0 to infoLang at 50.
     */
    public override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.ixtato.player.data.AppSettings", this, 51).apply {
        // The true flag marks the element optional, so input that lacks it still decodes. Each
        // element name is followed by one pushAnnotation call.
        this@apply.addElement("bufferSeconds", true)
        // pushAnnotation attaches to the element added most recently, so "a" belongs to
        // bufferSeconds, not aspectMode. An addElement call and the annotation after it must move
        // together, or each name shifts onto its neighbour.
        this@apply.pushAnnotation(JsonNamesImpl2(arrayOf("a")))
        this@apply.addElement("aspectMode", true)
        this@apply.pushAnnotation(JsonNamesImpl2(arrayOf("b")))
        this@apply.addElement("streamFormat", true)
        this@apply.pushAnnotation(JsonNamesImpl2(arrayOf("c")))
        this@apply.addElement("parentalPin", true)
        this@apply.pushAnnotation(JsonNamesImpl2(arrayOf("d")))
        this@apply.addElement("resumeOnStart", true)
        this@apply.pushAnnotation(JsonNamesImpl2(arrayOf("e")))
        this@apply.addElement("autoFrameRate", true)
        this@apply.pushAnnotation(JsonNamesImpl2(arrayOf("f")))
        this@apply.addElement("epgOffsetMin", true)
        this@apply.pushAnnotation(JsonNamesImpl2(arrayOf("g")))
        this@apply.addElement("skipIntroSeconds", true)
        this@apply.pushAnnotation(JsonNamesImpl2(arrayOf("h")))
        this@apply.addElement("subtitleScale", true)
        this@apply.pushAnnotation(JsonNamesImpl2(arrayOf("i")))
        this@apply.addElement("tuneTimeoutSeconds", true)
        this@apply.pushAnnotation(JsonNamesImpl2(arrayOf("j")))
        this@apply.addElement("lockOnOpen", true)
        this@apply.pushAnnotation(JsonNamesImpl2(arrayOf("k")))
        this@apply.addElement("hideAdult", true)
        this@apply.pushAnnotation(JsonNamesImpl2(arrayOf("l")))
        this@apply.addElement("startOnBoot", true)
        this@apply.pushAnnotation(JsonNamesImpl2(arrayOf("m")))
        this@apply.addElement("accentOverride", true)
        this@apply.pushAnnotation(JsonNamesImpl2(arrayOf("n")))
        this@apply.addElement("clock24h", true)
        this@apply.pushAnnotation(JsonNamesImpl2(arrayOf("o")))
        this@apply.addElement("guideOpacity", true)
        this@apply.pushAnnotation(JsonNamesImpl2(arrayOf("p")))
        this@apply.addElement("showChannelNumbers", true)
        this@apply.pushAnnotation(JsonNamesImpl2(arrayOf("q")))
        this@apply.addElement("showChannelLogos", true)
        this@apply.pushAnnotation(JsonNamesImpl2(arrayOf("r")))
        this@apply.addElement("showQualityBadges", true)
        this@apply.pushAnnotation(JsonNamesImpl2(arrayOf("s")))
        this@apply.addElement("channelSort", true)
        this@apply.pushAnnotation(JsonNamesImpl2(arrayOf("t")))
        this@apply.addElement("preferredAudioLang", true)
        this@apply.pushAnnotation(JsonNamesImpl2(arrayOf("u")))
        this@apply.addElement("preferredSubLang", true)
        this@apply.pushAnnotation(JsonNamesImpl2(arrayOf("v")))
        this@apply.addElement("preferredQuality", true)
        this@apply.pushAnnotation(JsonNamesImpl2(arrayOf("w")))
        this@apply.addElement("preferredFps", true)
        this@apply.pushAnnotation(JsonNamesImpl2(arrayOf("x")))
        this@apply.addElement("startupPage", true)
        this@apply.pushAnnotation(JsonNamesImpl2(arrayOf("y")))
        this@apply.addElement("appLanguage", true)
        this@apply.pushAnnotation(JsonNamesImpl2(arrayOf("z")))
        this@apply.addElement("userAgent", true)
        this@apply.pushAnnotation(JsonNamesImpl2(arrayOf("A")))
        this@apply.addElement("syncOnStartup", true)
        this@apply.pushAnnotation(JsonNamesImpl2(arrayOf("B")))
        this@apply.addElement("syncIntervalHours", true)
        this@apply.pushAnnotation(JsonNamesImpl2(arrayOf("C")))
        this@apply.addElement("epgRetentionDays", true)
        this@apply.pushAnnotation(JsonNamesImpl2(arrayOf("D")))
        this@apply.addElement("forceSwVideo", true)
        this@apply.pushAnnotation(JsonNamesImpl2(arrayOf("E")))
        this@apply.addElement("forceSwAudio", true)
        this@apply.pushAnnotation(JsonNamesImpl2(arrayOf("F")))
        this@apply.addElement("audioPassthrough", true)
        this@apply.pushAnnotation(JsonNamesImpl2(arrayOf("G")))
        this@apply.addElement("rememberTracks", true)
        this@apply.pushAnnotation(JsonNamesImpl2(arrayOf("H")))
        this@apply.addElement("lastAudioLang", true)
        this@apply.pushAnnotation(JsonNamesImpl2(arrayOf("I")))
        this@apply.addElement("lastSubLang", true)
        this@apply.pushAnnotation(JsonNamesImpl2(arrayOf("J")))
        this@apply.addElement("lowEndMode", true)
        this@apply.pushAnnotation(JsonNamesImpl2(arrayOf("K")))
        this@apply.addElement("declinedUpdateCode", true)
        this@apply.pushAnnotation(JsonNamesImpl2(arrayOf("L")))
        this@apply.addElement("pinHash", true)
        this@apply.pushAnnotation(JsonNamesImpl2(arrayOf("M")))
        this@apply.addElement("pinSalt", true)
        this@apply.pushAnnotation(JsonNamesImpl2(arrayOf("N")))
        this@apply.addElement("pinAt", true)
        this@apply.pushAnnotation(JsonNamesImpl2(arrayOf("O")))
        this@apply.addElement("textScale", true)
        this@apply.pushAnnotation(JsonNamesImpl2(arrayOf("P")))
        this@apply.addElement("clockCorner", true)
        this@apply.pushAnnotation(JsonNamesImpl2(arrayOf("Q")))
        this@apply.addElement("clockOpacity", true)
        this@apply.pushAnnotation(JsonNamesImpl2(arrayOf("R")))
        this@apply.addElement("retiredLoopLists", true)
        this@apply.pushAnnotation(JsonNamesImpl2(arrayOf("S")))
        this@apply.addElement("catalogSort", true)
        this@apply.pushAnnotation(JsonNamesImpl2(arrayOf("T")))
        this@apply.addElement("liveRefreshMin", true)
        this@apply.pushAnnotation(JsonNamesImpl2(arrayOf("U")))
        this@apply.addElement("showStreamInfo", true)
        this@apply.pushAnnotation(JsonNamesImpl2(arrayOf("V")))
        this@apply.addElement("versionLang", true)
        this@apply.pushAnnotation(JsonNamesImpl2(arrayOf("W")))
        this@apply.addElement("askStillWatching", true)
        this@apply.pushAnnotation(JsonNamesImpl2(arrayOf("X")))
        // infoLang is index 50 and, unlike every earlier element, gets no pushed annotation. A new
        // element appended after it takes index 51 and needs a larger count in the constructor, a
        // childSerializers entry, a decode branch and a seen2 bit.
        this@apply.addElement("infoLang", true)
    }

    /**
     * The returned array is index-aligned with the descriptor. For example, slot 2 (streamFormat)
     * is the String serializer, slot 4 (resumeOnStart) is Boolean and slot 40 (pinAt) is the only
     * Long.
     */
    public override fun childSerializers(): Array<KSerializer<*>> {
        // The four serializer instances are fetched once and reused across all matching slots.
        val intSerializer: KSerializer<*> = Int.serializer()
        val stringSerializer: KSerializer<*> = String.serializer()
        val booleanSerializer: KSerializer<*> = Boolean.serializer()
        val longSerializer: KSerializer<*> = Long.serializer()
        // There are 51 entries, and each type must match the decodeXxxElement call in deserialize
        // for the same index. For example, slot 36 (lowEndMode) is Int, paired with
        // decodeIntElement.
        return arrayOf(intSerializer, intSerializer, stringSerializer, stringSerializer, booleanSerializer, booleanSerializer, intSerializer, intSerializer, intSerializer, intSerializer, booleanSerializer, booleanSerializer, booleanSerializer, stringSerializer, booleanSerializer, intSerializer, booleanSerializer, booleanSerializer, booleanSerializer, intSerializer, stringSerializer, stringSerializer, intSerializer, intSerializer, intSerializer, stringSerializer, stringSerializer, booleanSerializer, intSerializer, intSerializer, booleanSerializer, booleanSerializer, booleanSerializer, booleanSerializer, stringSerializer, stringSerializer, intSerializer, intSerializer, stringSerializer, stringSerializer, longSerializer, intSerializer, intSerializer, intSerializer, booleanSerializer, intSerializer, intSerializer, booleanSerializer, stringSerializer, booleanSerializer, stringSerializer)
    }

    /**
     * Loops over element indices supplied by the decoder. It decodes each one with the typed call
     * for its slot into a local and sets that index's bit in a mask. It stops when the decoder
     * reports the end, then builds AppSettings from the locals and masks.
     */
    public override fun deserialize(decoder: Decoder): AppSettings {
        val desc = this.descriptor
        // Opens the composite decoder that every element read below goes through. It is closed by
        // endStructure after the loop.
        val input = decoder.beginStructure(desc)
        var reading = true
        // Presence bits: seen1 covers elements 0..31, seen2 covers elements 32..50
        var seen1 = 0
        // The bit for element n in this mask is 1 shl (n - 32), so only the low 19 bits are used.
        // For example, infoLang at 50 sets 1 shl 18 = 0x40000.
        var seen2 = 0
        // Each local starts at 0, 0L, false or null. An element absent from the input keeps that
        // start value and leaves its mask bit clear.
        var bufferSeconds = 0
        var aspectMode = 0
        var streamFormat: String? = null
        var parentalPin: String? = null
        var resumeOnStart = false
        var autoFrameRate = false
        var epgOffsetMin = 0
        var skipIntroSeconds = 0
        var subtitleScale = 0
        var tuneTimeoutSeconds = 0
        var lockOnOpen = false
        var hideAdult = false
        var startOnBoot = false
        var accentOverride: String? = null
        var clock24h = false
        var guideOpacity = 0
        var showChannelNumbers = false
        var showChannelLogos = false
        var showQualityBadges = false
        var channelSort = 0
        var preferredAudioLang: String? = null
        var preferredSubLang: String? = null
        var preferredQuality = 0
        var preferredFps = 0
        var startupPage = 0
        var appLanguage: String? = null
        var userAgent: String? = null
        var syncOnStartup = false
        var syncIntervalHours = 0
        var epgRetentionDays = 0
        var forceSwVideo = false
        var forceSwAudio = false
        var audioPassthrough = false
        var rememberTracks = false
        var lastAudioLang: String? = null
        var lastSubLang: String? = null
        var lowEndMode = 0
        var declinedUpdateCode = 0
        var pinHash: String? = null
        var pinSalt: String? = null
        // pinAt is the only Long element, so its start value is 0L.
        var pinAt = 0L
        var textScale = 0
        var clockCorner = 0
        var clockOpacity = 0
        var retiredLoopLists = false
        var catalogSort = 0
        var liveRefreshMin = 0
        var showStreamInfo = false
        var versionLang: String? = null
        var askStillWatching = false
        var infoLang: String? = null
        // Elements can arrive in any order and any may be missing. If an index repeats, the later
        // value overwrites the earlier one, and ORing the same bit again changes nothing.
        while (reading) {
            // The index refers to the descriptor's element order, so the branch taken depends only
            // on the index, not on where the element sits in the input.
            val index = input.decodeElementIndex(desc)
            // Each branch maps one index to its typed decode and mask bit. Any index other than -1
            // through 50 falls through to UnknownFieldException.
            when (index) {
                -1 -> {
                    // -1 is the decoder's done signal, which ends the loop.
                    reading = false
                }
                0 -> {
                    bufferSeconds = input.decodeIntElement(desc, 0)
                    // The seen1 bit for element n is 1 shl n. For example, accentOverride at 13
                    // sets 1 shl 13 = 0x2000.
                    seen1 = seen1 or 0x1
                }
                1 -> {
                    aspectMode = input.decodeIntElement(desc, 1)
                    seen1 = seen1 or 0x2
                }
                2 -> {
                    streamFormat = input.decodeStringElement(desc, 2)
                    seen1 = seen1 or 0x4
                }
                3 -> {
                    parentalPin = input.decodeStringElement(desc, 3)
                    seen1 = seen1 or 0x8
                }
                4 -> {
                    resumeOnStart = input.decodeBooleanElement(desc, 4)
                    seen1 = seen1 or 0x10
                }
                5 -> {
                    autoFrameRate = input.decodeBooleanElement(desc, 5)
                    seen1 = seen1 or 0x20
                }
                6 -> {
                    epgOffsetMin = input.decodeIntElement(desc, 6)
                    seen1 = seen1 or 0x40
                }
                7 -> {
                    skipIntroSeconds = input.decodeIntElement(desc, 7)
                    seen1 = seen1 or 0x80
                }
                8 -> {
                    subtitleScale = input.decodeIntElement(desc, 8)
                    seen1 = seen1 or 0x100
                }
                9 -> {
                    tuneTimeoutSeconds = input.decodeIntElement(desc, 9)
                    seen1 = seen1 or 0x200
                }
                10 -> {
                    lockOnOpen = input.decodeBooleanElement(desc, 10)
                    seen1 = seen1 or 0x400
                }
                11 -> {
                    hideAdult = input.decodeBooleanElement(desc, 11)
                    seen1 = seen1 or 0x800
                }
                12 -> {
                    startOnBoot = input.decodeBooleanElement(desc, 12)
                    seen1 = seen1 or 0x1000
                }
                13 -> {
                    accentOverride = input.decodeStringElement(desc, 13)
                    seen1 = seen1 or 0x2000
                }
                14 -> {
                    clock24h = input.decodeBooleanElement(desc, 14)
                    seen1 = seen1 or 0x4000
                }
                15 -> {
                    guideOpacity = input.decodeIntElement(desc, 15)
                    seen1 = seen1 or 0x8000
                }
                16 -> {
                    showChannelNumbers = input.decodeBooleanElement(desc, 16)
                    seen1 = seen1 or 0x10000
                }
                17 -> {
                    showChannelLogos = input.decodeBooleanElement(desc, 17)
                    seen1 = seen1 or 0x20000
                }
                18 -> {
                    showQualityBadges = input.decodeBooleanElement(desc, 18)
                    seen1 = seen1 or 0x40000
                }
                19 -> {
                    channelSort = input.decodeIntElement(desc, 19)
                    seen1 = seen1 or 0x80000
                }
                20 -> {
                    preferredAudioLang = input.decodeStringElement(desc, 20)
                    seen1 = seen1 or 0x100000
                }
                21 -> {
                    preferredSubLang = input.decodeStringElement(desc, 21)
                    seen1 = seen1 or 0x200000
                }
                22 -> {
                    preferredQuality = input.decodeIntElement(desc, 22)
                    seen1 = seen1 or 0x400000
                }
                23 -> {
                    preferredFps = input.decodeIntElement(desc, 23)
                    seen1 = seen1 or 0x800000
                }
                24 -> {
                    startupPage = input.decodeIntElement(desc, 24)
                    seen1 = seen1 or 0x1000000
                }
                25 -> {
                    appLanguage = input.decodeStringElement(desc, 25)
                    seen1 = seen1 or 0x2000000
                }
                26 -> {
                    userAgent = input.decodeStringElement(desc, 26)
                    seen1 = seen1 or 0x4000000
                }
                27 -> {
                    syncOnStartup = input.decodeBooleanElement(desc, 27)
                    seen1 = seen1 or 0x8000000
                }
                28 -> {
                    syncIntervalHours = input.decodeIntElement(desc, 28)
                    seen1 = seen1 or 0x10000000
                }
                29 -> {
                    epgRetentionDays = input.decodeIntElement(desc, 29)
                    seen1 = seen1 or 0x20000000
                }
                30 -> {
                    forceSwVideo = input.decodeBooleanElement(desc, 30)
                    seen1 = seen1 or 0x40000000
                }
                31 -> {
                    forceSwAudio = input.decodeBooleanElement(desc, 31)
                    // 1 shl 31 is the sign bit, written as Int.MIN_VALUE, so seen1 turns negative
                    // once forceSwVideo's neighbour forceSwAudio is read. If all 32 low elements
                    // are seen, seen1 equals -1.
                    seen1 = seen1 or Int.MIN_VALUE
                }
                32 -> {
                    audioPassthrough = input.decodeBooleanElement(desc, 32)
                    // From index 32 on, bits go into seen2, restarting at bit 0. So
                    // audioPassthrough at 32 sets 0x1.
                    seen2 = seen2 or 0x1
                }
                33 -> {
                    rememberTracks = input.decodeBooleanElement(desc, 33)
                    seen2 = seen2 or 0x2
                }
                34 -> {
                    lastAudioLang = input.decodeStringElement(desc, 34)
                    seen2 = seen2 or 0x4
                }
                35 -> {
                    lastSubLang = input.decodeStringElement(desc, 35)
                    seen2 = seen2 or 0x8
                }
                36 -> {
                    lowEndMode = input.decodeIntElement(desc, 36)
                    seen2 = seen2 or 0x10
                }
                37 -> {
                    declinedUpdateCode = input.decodeIntElement(desc, 37)
                    seen2 = seen2 or 0x20
                }
                38 -> {
                    pinHash = input.decodeStringElement(desc, 38)
                    seen2 = seen2 or 0x40
                }
                39 -> {
                    pinSalt = input.decodeStringElement(desc, 39)
                    seen2 = seen2 or 0x80
                }
                40 -> {
                    // This is the only Long read, matching the Long serializer in slot 40. pinAt
                    // maps to seen2 bit 40 - 32 = 8, which is 0x100.
                    pinAt = input.decodeLongElement(desc, 40)
                    seen2 = seen2 or 0x100
                }
                41 -> {
                    textScale = input.decodeIntElement(desc, 41)
                    seen2 = seen2 or 0x200
                }
                42 -> {
                    clockCorner = input.decodeIntElement(desc, 42)
                    seen2 = seen2 or 0x400
                }
                43 -> {
                    clockOpacity = input.decodeIntElement(desc, 43)
                    seen2 = seen2 or 0x800
                }
                44 -> {
                    retiredLoopLists = input.decodeBooleanElement(desc, 44)
                    seen2 = seen2 or 0x1000
                }
                45 -> {
                    catalogSort = input.decodeIntElement(desc, 45)
                    seen2 = seen2 or 0x2000
                }
                46 -> {
                    liveRefreshMin = input.decodeIntElement(desc, 46)
                    seen2 = seen2 or 0x4000
                }
                47 -> {
                    showStreamInfo = input.decodeBooleanElement(desc, 47)
                    seen2 = seen2 or 0x8000
                }
                48 -> {
                    versionLang = input.decodeStringElement(desc, 48)
                    seen2 = seen2 or 0x10000
                }
                49 -> {
                    askStillWatching = input.decodeBooleanElement(desc, 49)
                    seen2 = seen2 or 0x20000
                }
                50 -> {
                    infoLang = input.decodeStringElement(desc, 50)
                    // This is the highest bit set in seen2. Bits above 0x40000 stay zero.
                    seen2 = seen2 or 0x40000
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // Runs only after the loop has seen -1, and closes the structure opened by beginStructure.
        input.endStructure(desc)
        // Every local is passed, read or not, together with both masks, so the constructor knows
        // per element whether it was decoded. The trailing marker argument exists only to pick
        // this constructor overload.
        return AppSettings(seen1 = seen1, seen2 = seen2, bufferSeconds = bufferSeconds, aspectMode = aspectMode, streamFormat = streamFormat, parentalPin = parentalPin, resumeOnStart = resumeOnStart, autoFrameRate = autoFrameRate, epgOffsetMin = epgOffsetMin, skipIntroSeconds = skipIntroSeconds, subtitleScale = subtitleScale, tuneTimeoutSeconds = tuneTimeoutSeconds, lockOnOpen = lockOnOpen, hideAdult = hideAdult, startOnBoot = startOnBoot, accentOverride = accentOverride, clock24h = clock24h, guideOpacity = guideOpacity, showChannelNumbers = showChannelNumbers, showChannelLogos = showChannelLogos, showQualityBadges = showQualityBadges, channelSort = channelSort, preferredAudioLang = preferredAudioLang, preferredSubLang = preferredSubLang, preferredQuality = preferredQuality, preferredFps = preferredFps, startupPage = startupPage, appLanguage = appLanguage, userAgent = userAgent, syncOnStartup = syncOnStartup, syncIntervalHours = syncIntervalHours, epgRetentionDays = epgRetentionDays, forceSwVideo = forceSwVideo, forceSwAudio = forceSwAudio, audioPassthrough = audioPassthrough, rememberTracks = rememberTracks, lastAudioLang = lastAudioLang, lastSubLang = lastSubLang, lowEndMode = lowEndMode, declinedUpdateCode = declinedUpdateCode, pinHash = pinHash, pinSalt = pinSalt, pinAt = pinAt, textScale = textScale, clockCorner = clockCorner, clockOpacity = clockOpacity, retiredLoopLists = retiredLoopLists, catalogSort = catalogSort, liveRefreshMin = liveRefreshMin, showStreamInfo = showStreamInfo, versionLang = versionLang, askStillWatching = askStillWatching, infoLang = infoLang, serializationConstructorMarker = null)
    }

    /**
     * Encoding is bracketed by beginStructure and endStructure on the same descriptor.
     * AppSettings.writeSelf gets the open composite encoder and the descriptor and does the
     * element writes in between, so its element indices must follow the descriptor's order.
     */
    public override fun serialize(encoder: Encoder, value: AppSettings) {
        val desc = this.descriptor
        val output = encoder.beginStructure(desc)
        AppSettings.writeSelf(self = value, output = output, serialDesc = desc)
        output.endStructure(desc)
    }

    /**
     * Returns an empty array because this serializer takes no serializers for type arguments.
     */
    public override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return emptyArray()
    }
}
