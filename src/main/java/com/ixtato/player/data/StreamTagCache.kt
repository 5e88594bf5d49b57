/*
 * Holds stream tag maps in two concurrent in-memory maps, one keyed by URL and one by numeric
 * source id, and turns tags into request headers. A URL lookup falls back to the id parsed from
 * the URL, then to tags read from the catalog DAO, which are returned but not stored in memory.
 */
package com.ixtato.player.data

import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

/**
 * Keeps stream tags for a playlist URL or a saved source id.
 */
object StreamTagCache {
    const val audioTrack = "audio-track"
    const val subtitleTrack = "subtitle-track"
    const val userAgent = "user-agent"
    const val httpReferrer = "http-referrer"

    private val tagsById = ConcurrentHashMap<Long, Map<String, String>>()
    private val tagsByUrl = ConcurrentHashMap<String, Map<String, String>>()

    fun getTagsForUrl(url: String): Map<String, String> {
        if (url.isBlank()) return emptyMap()
        // A URL entry wins over an id entry for the same stream.
        tagsByUrl[url]?.let { return it }
        val sourceId = parseSourceId(url)
        if (sourceId != null) {
            tagsById[sourceId]?.let { return it }
            // A failing read counts as no tags rather than throwing.
            val persisted = runCatching { AppSettings2.catalogDao().readStreamTags(sourceId) }.getOrDefault(emptyMap())
            if (persisted.isNotEmpty()) return persisted
        }
        return emptyMap()
    }

    fun putTagsById(srcId: Long, tags: Map<String, String>?) {
        // Ids of zero or below are ignored; a null or empty map removes the entry.
        if (srcId <= 0) return
        if (tags.isNullOrEmpty()) tagsById.remove(srcId) else tagsById[srcId] = tags
    }

    fun putTagsByUrl(url: String, tags: Map<String, String>) {
        if (url.isBlank()) return
        if (tags.isEmpty()) tagsByUrl.remove(url) else tagsByUrl[url] = tags
    }

    /** Builds the HTTP request headers from the stream tags. */
    fun buildRequestHeaders(default: String, streamTags: Map<String, String>): Map<String, String> {
        return buildMap {
            // A missing or blank user-agent tag falls back to default, and Referer is added only
            // for a non-blank referrer tag.
            val stableUserAgent = streamTags[userAgent]?.takeIf { !it.isBlank() } ?: default
            put("User-Agent", stableUserAgent)
            val referer = streamTags[httpReferrer]?.takeIf { !it.isBlank() }
            if (referer != null) put("Referer", referer)
        }
    }

    /** Reads the source id from the `src` query parameter, else from the last path segment. */
    fun parseSourceId(url: String): Long? {
        // For example, "/live/42.ts?src=7" yields 7, while "/live/42.ts" yields 42 from the last
        // segment cut at its first dot; a non-numeric src falls through to the path.
        url.substringAfter('?', "").split('&').firstOrNull { it.startsWith("src=") }?.let { assignment ->
            assignment.substringAfter("src=").toLongOrNull()?.let { return it }
        }
        val withoutQuery = url.substringBefore('?')
        return withoutQuery
            .substringAfterLast('/')
            .substringBefore('.')
            .toLongOrNull()
    }

    fun jsonToTags(obj: JSONObject): Map<String, String> {
        if (obj.length() == 0) return emptyMap()
        val result = linkedMapOf<String, String>()
        val keys = obj.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val value = obj.optString(key, "")
            // Keys are lowercased to match the constants above, blank keys or values are dropped,
            // and keys that lowercase alike keep the later value.
            if (!key.isBlank() && !value.isBlank()) result[key.lowercase()] = value
        }
        return result
    }
}
