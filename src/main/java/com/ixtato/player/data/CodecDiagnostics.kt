/*
 * Describes what this device can decode by reading MediaCodecList and Android system services.
 * collectCodecSupport builds a mime → [hardware, software] map, and both the text report and the
 * one-line summary read from it. maxVideoHeight scans decoders separately and caches its result in
 * a volatile field. Each system query is wrapped in runCatching, so a failure gives "?" or a
 * partial or empty result instead of an exception.
 */
package com.ixtato.player.data

import android.app.ActivityManager
import android.content.Context
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.os.Build
import android.view.WindowManager

object CodecDiagnostics {

    /**
     * Builds a plain-text diagnostic report: device info, display capabilities, codec
     * enumeration (every decoder → HW/SW), and the playback-relevant audio codecs this device
     * cannot decode at all.
     */
    fun buildDiagnosticsReport(context: Context): String {
        val sb = StringBuilder()

        sb.appendLine("── Device ──")
        sb.appendLine("Model: ${Build.MANUFACTURER} ${Build.MODEL} (${Build.DEVICE})")
        sb.appendLine("Android: ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})")
        sb.appendLine("ABIs: ${Build.SUPPORTED_ABIS.joinToString()}")
        // Any exception from the service lookup or the cast yields "?" instead of failing the
        // report. Byte counts are divided by 1e9, so 4,000,000,000 bytes prints as 4.0 GB.
        val ramInfo = runCatching {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val mi = ActivityManager.MemoryInfo().also { am.getMemoryInfo(it) }
            "%.1f GB total, %.1f GB free%s".format(
                mi.totalMem / 1e9,
                mi.availMem / 1e9,
                if (mi.lowMemory) " (LOW)" else "",
            )
        }.getOrNull() ?: "?"
        sb.appendLine("RAM: $ramInfo")

        val displayInfo = runCatching {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            @Suppress("DEPRECATION")
            val display = wm.defaultDisplay
            // Modes list physical sizes only. The refresh rate is truncated to an integer, so
            // 59.94 prints as 59.
            val modes = display.supportedModes.joinToString(", ") {
                "${it.physicalWidth}x${it.physicalHeight}"
            }
            @Suppress("DEPRECATION")
            val cur = display.mode
            "current ${cur?.physicalWidth}x${cur?.physicalHeight}@${display.refreshRate.toInt()} · modes: $modes"
        }.getOrNull() ?: "?"
        sb.appendLine("Display: $displayInfo")

        sb.appendLine()
        sb.appendLine("── Video decoders ──")
        // Built once and shared by both loops and the missing-codec check. Its keys are
        // lowercased, and the mime strings in the maps below are already lowercase, so the lookups
        // match.
        val codecs = collectCodecSupport()
        for ((mime, label) in videoMimeNames) {
            val dec = codecs[mime]
            // Index 0 is hardware and index 1 is software. A mime absent from the map was not
            // listed by any decoder.
            val line = when {
                dec == null -> "— (none)"
                dec[0] && dec[1] -> "HW + SW"
                dec[0] -> "HW"
                else -> "SW"
            }
            sb.appendLine("  ${padRight(label)} $line")
        }

        sb.appendLine("── Audio decoders ──")
        for ((mime, label) in audioMimeNames) {
            val dec = codecs[mime]
            val line = when {
                dec == null -> "— (none)"
                dec[0] && dec[1] -> "HW + SW"
                dec[0] -> "HW"
                else -> "SW"
            }
            sb.appendLine("  ${padRight(label)} $line")
        }

        sb.appendLine()
        // A codec counts as missing only when no decoder of any kind lists it, so a software-only
        // decoder keeps it off this list.
        val missing = listOf(
            "audio/ac3" to "AC3",
            "audio/eac3" to "E-AC3",
            "audio/vnd.dts" to "DTS",
            "audio/mpeg-l2" to "MP2",
        ).filter { codecs[it.first] == null }.map { it.second }
        sb.appendLine(
            if (missing.isEmpty()) {
                "All common IPTV audio codecs decodable."
            } else {
                "MISSING audio decoders: ${missing.joinToString()} → these channels will have no sound without the FFmpeg extension."
            },
        )

        return sb.toString()
    }

    /** Cached maximum supported video height in pixels; 0 until first queried. */
    @Volatile
    private var cachedMaxHeight: Int = 0

    /**
     * linkedMapOf keeps insertion order, so the report prints the rows in exactly this order.
     */
    private val videoMimeNames = linkedMapOf(
        "video/avc" to "H.264/AVC",
        "video/hevc" to "HEVC/H.265",
        "video/x-vnd.on2.vp9" to "VP9",
        "video/av01" to "AV1",
        "video/mpeg2" to "MPEG-2",
        "video/mp4v-es" to "MPEG-4",
    )

    private val audioMimeNames = linkedMapOf(
        "audio/mp4a-latm" to "AAC",
        "audio/ac3" to "AC3 (Dolby Digital)",
        "audio/eac3" to "E-AC3 (DD+)",
        "audio/vnd.dts" to "DTS",
        "audio/mpeg" to "MP3",
        "audio/mpeg-l2" to "MP2",
        "audio/opus" to "Opus",
    )

    /** A codec is "software" if it's a pure software(-only) implementation. */
    fun isSoftwareCodec(info: MediaCodecInfo): Boolean {
        // isSoftwareOnly exists from API 29. Earlier versions fall back to name matching, so a
        // software decoder with an unusual name is counted as hardware there.
        return if (Build.VERSION.SDK_INT >= 29) info.isSoftwareOnly else {
            val n = info.name.lowercase()
            n.startsWith("omx.google.") || n.startsWith("c2.android.") || ".sw." in n
        }
    }

    /**
     * Maximum supported video height across all decoders, cached after the first query.
     * Falls back to 2160 (4K) when no decoder reports a height.
     */
    val maxVideoHeight: Int get() {
        // Zero means not yet computed. The field is volatile, so a value stored by one thread is
        // seen by others, but two concurrent first calls may both run the scan.
        cachedMaxHeight.takeIf { it > 0 }?.let { return it }
        var max = 0
        runCatching {
            // This uses REGULAR_CODECS, while collectCodecSupport uses ALL_CODECS, so the two can
            // see different decoder sets.
            for (info in MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos) {
                if (info.isEncoder) continue
                for (t in info.supportedTypes) {
                    if (!t.startsWith("video/", true)) continue
                    // Guarded per type so one unreadable type does not discard the heights found so far.
                    val h = runCatching {
                        info.getCapabilitiesForType(t).videoCapabilities?.supportedHeights?.upper ?: 0
                    }.getOrDefault(0)
                    if (h > max) max = h
                }
            }
        }
        // When no height is found, including when the whole scan throws, 2160 is stored. Because
        // that value is above zero, later calls return it without scanning again.
        cachedMaxHeight = if (max <= 0) 2160 else max
        return cachedMaxHeight
    }

    /** Builds a compact one-line device and codec summary. */
    fun buildDeviceSummary(context: Context): String {
        val codecs = collectCodecSupport()
        val abi = Build.SUPPORTED_ABIS.firstOrNull()
        // "Y" means at least one decoder lists the mime, whether hardware or software.
        fun has(mime: String) = if (codecs.containsKey(mime)) "Y" else "n"
        return "${Build.MANUFACTURER} ${Build.MODEL} api${Build.VERSION.SDK_INT} $abi " +
            "hevc=${has("video/hevc")} av1=${has("video/av01")} " +
            "ac3=${has("audio/ac3")} eac3=${has("audio/eac3")} " +
            "dts=${has("audio/vnd.dts")} mp2=${has("audio/mpeg-l2")}"
    }

    /** Pads or cuts a label to exactly 20 characters. */
    fun padRight(label: String): String = (label + " ".repeat(20)).substring(0, 20)

    /** mime → [hasHardware, hasSoftware] over all decoders. */
    fun collectCodecSupport(): HashMap<String, BooleanArray> {
        val codecs = HashMap<String, BooleanArray>()
        // An exception during enumeration stops the scan but keeps the entries gathered so far.
        runCatching {
            for (info in MediaCodecList(MediaCodecList.ALL_CODECS).codecInfos) {
                if (info.isEncoder) continue
                val isSw = isSoftwareCodec(info)
                for (type in info.supportedTypes) {
                    val key = type.lowercase()
                    val pair = codecs.getOrPut(key) { BooleanArray(2) }
                    // A mime listed by both a hardware and a software decoder ends with both flags
                    // true, which the report shows as "HW + SW".
                    if (isSw) pair[1] = true else pair[0] = true
                }
            }
        }
        return codecs
    }
}
