package com.ixtato.player.data

import java.util.Locale
import java.util.regex.Pattern

/**
 * Shared content-type / Content-Range helpers.
 */
object ContentTypes {
    /** True for text/markup content types (HTML, JSON, XML). */
    fun isTextContentType(raw: String?): Boolean {
        if (raw == null) return false
        // Parameters are dropped and case is ignored, so `Text/HTML; charset=UTF-8` matches.
        val base = raw.substringBefore(';').trim().lowercase()
        return base == "text/html" ||
            base == "application/json" ||
            base == "text/json" ||
            base == "application/xml" ||
            base == "text/xml" ||
            base == "application/xhtml+xml"
    }

    /** Start byte from `Content-Range: bytes <start>-<end>/<total>`, or -1 if absent/unparseable. */
    fun parseContentRangeStart(header: String?): Long {
        if (header == null) return -1
        val m = Pattern.compile("bytes\\s+(\\d+)-\\d+/").matcher(header)
        // Digits too long for a Long also give -1.
        return if (m.find()) m.group(1)?.toLongOrNull() ?: -1 else -1
    }

    /** Total bytes from the trailing `/<total>` of a `Content-Range`, or -1 if absent/unparseable. */
    fun parseContentRangeTotal(header: String?): Long {
        if (header == null) return -1
        val m = Pattern.compile("/(\\d+)\\s*$").matcher(header.trim())
        return if (m.find()) m.group(1)?.toLongOrNull() ?: -1 else -1
    }
}
