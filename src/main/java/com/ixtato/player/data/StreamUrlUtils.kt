/*
 * Pure helpers for stream URLs. They classify local sources, build a host-and-username key, and
 * pull a type and item id from path segments. Parse or decode failures give null or the unchanged
 * input instead of throwing.
 */
package com.ixtato.player.data

import java.net.URI
import java.net.URLDecoder

/** Helper murni untuk URL stream. */
object StreamUrlUtils {
    /**
     * These are the path segments after which buildCredentialKey looks for the username;
     * parseItemRef matches only movie and series.
     */
    private val STREAM_TYPES = setOf("live", "movie", "series", "timeshift")

    /** Benar jika diawali prefiks sumber lokal yang dikenali (file:, content:, path absolut). */
    fun isLocalSource(url: String?): Boolean {
        // Prefixes are checked after trimming, and the scheme match ignores case.
        if (url == null || (url).isBlank()) return false
        val u = (url).trim()
        if (u.startsWith("file:", true) ||
            u.startsWith("content:", true) ||
            u.startsWith("/")
        ) return true
        return false
    }

    /**
     * A malformed escape returns the input unchanged; URLDecoder also turns '+' into a space.
     */
    fun decodeUrlPart(s: String): String =
        runCatching { URLDecoder.decode(s, "UTF-8") }.getOrDefault(s)

    fun toUriOrNull(url: String): URI? = runCatching { URI((url).trim()) }.getOrNull()

    /**
     * Kunci `host[:port]|username` dari query `username=` atau dari segmen path
     * setelah tipe stream; null jika tidak ada.
     */
    fun buildCredentialKey(url: String?): String? {
        if (url == null || (url).isBlank()) return null
        val uri = toUriOrNull(url) ?: return null
        val host = uri.host?.lowercase() ?: return null
        var origin = host
        // URI reports -1 when no port is given, so a port is appended only when the URL states one
        // explicitly.
        if (uri.port > 0) origin += ":" + uri.port
        val query = uri.rawQuery
        if (query != null) {
            for (part in (query).split('&')) {
                val kv = part.split('=', limit = 2)
                if (kv.size != 2) continue
                if (kv[0] != "username") continue
                if ((kv[1]).isBlank()) continue
                return "$origin|" + decodeUrlPart(kv[1])
            }
        }
        val path = uri.rawPath ?: ""
        val segs = path.split('/').filter { it.isNotEmpty() }
        var typeIndex = -1
        for ((i, seg) in segs.withIndex()) if (seg in STREAM_TYPES) { typeIndex = i; break }
        // At least two segments must follow the type: /live/u/p/1.ts gives "host|u", while /live/u
        // gives null.
        if (typeIndex < 0 || segs.size <= typeIndex + 2) return null
        return "$origin|" + decodeUrlPart(segs[typeIndex + 1])
    }

    /** Ekstrak (type, streamId) dari segmen path URL; null jika bukan format itu. */
    fun parseItemRef(url: String?): Pair<String, String>? {
        if (url == null || (url).isBlank()) return null
        val uri = toUriOrNull(url) ?: return null
        val path = uri.rawPath ?: ""
        val segs = path.split('/').filter { it.isNotEmpty() }
        var typeIndex = -1
        for ((i, seg) in segs.withIndex()) {
            if (seg == "movie" || seg == "series") { typeIndex = i; break }
        }
        // At least three segments must follow the type: /movie/u/p/42.mkv gives ("movie", "42").
        if (typeIndex < 0 || segs.size < typeIndex + 4) return null
        // Only the text after the last dot is removed, so a file name with no dot is kept whole.
        val fileBase = segs.last().substringBeforeLast('.').takeIf { it.isNotBlank() } ?: return null
        return segs[typeIndex] to decodeUrlPart(fileBase)
    }
}
