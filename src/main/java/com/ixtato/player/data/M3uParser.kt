/*
 * Parses M3U playlist text. parseEpgUrls reads guide URLs from the #EXTM3U header. parseChannels
 * walks the lines as a small state machine: an #EXTINF line fills pending fields, #EXTVLCOPT lines
 * add headers, and the next http line becomes a ChannelEntry whose headers go to StreamTagCache
 * keyed by URL.
 */
package com.ixtato.player.data

object M3uParser {
    /**
     * Matches key="value" pairs; keys are letters, digits, underscores and hyphens, and a value
     * cannot contain a double quote.
     */
    private val TVG_ATTRIBUTE_PATTERN = Regex("([A-Za-z0-9_-]+)=\"([^\"]*)\"")

    private val VIDEO_EXTENSIONS = setOf("mp4", "mkv", "avi", "mov", "m4v", "mpg", "mpeg", "wmv", "flv", "ts.mp4")

    fun parseEpgUrls(content: String): List<String> {
        val lines = content.lineSequence()
        // Only the first line is examined, so a header preceded by a blank line yields no URLs.
        val firstLine = lines.take(1)
            .map { it.trim() }
            .firstOrNull { it.startsWith("#EXTM3U", ignoreCase = true) } ?: return emptyList()
        val attributes = buildMap<String, String> {
            TVG_ATTRIBUTE_PATTERN.findAll(firstLine)
                .forEach { match -> this[match.groupValues[1].lowercase()] = match.groupValues[2] }
        }
        val values = buildList {
            listOf("url-tvg", "x-tvg-url", "tvg-url").forEach { key ->
                val raw = attributes[key] ?: ""
                // A missing key adds one empty string, which the http filter below drops.
                this.addAll(raw.split(','))
            }
        }.map { it.trim() }
        return (values.filter { it.startsWith("http://", ignoreCase = true) || it.startsWith("https://", ignoreCase = true) }).distinct()
    }

    fun parseChannels(content: String): ArrayList<ChannelEntry> {
        val entries = ArrayList<ChannelEntry>()
        val seenStreamUrl = HashSet<String>()
        var pendingName = ""
        var pendingLogo: String? = null
        var pendingGroup = ""
        var pendingEpgId = ""
        // True between an #EXTINF line and the line that consumes it; option and URL lines outside
        // that window are ignored.
        var pendingFromExtInf = false
        var pendingHeaders: MutableMap<String, String> = HashMap()
        val lines = content.lineSequence().iterator()
        for (rawLine in lines) {
            val line = rawLine.trim()
            if (line.startsWith("#EXTINF", ignoreCase = true)) {
                val attributes = buildMap<String, String> {
                    TVG_ATTRIBUTE_PATTERN.findAll(line)
                        .forEach { match -> this[match.groupValues[1].lowercase()] = match.groupValues[2] }
                }
                // Text after the last comma is the title, so #EXTINF:-1 tvg-id="a",News gives
                // News; tvg-name is used only when that is blank.
                pendingName = line.substringAfterLast(',', "")
                    .trim()
                pendingLogo = attributes["tvg-logo"]?.takeIf { !it.isBlank() }
                pendingGroup = attributes["group-title"]?.let { it.trim() } ?: ""
                pendingEpgId = attributes["tvg-id"]?.let { it.trim() } ?: ""
                if (pendingName.isBlank()) {
                    pendingName = attributes["tvg-name"]?.let { it.trim() } ?: ""
                }
                // Header keys are normalized to user-agent and http-referrer; the first present of
                // http-referrer, referer and referrer wins.
                pendingHeaders = HashMap<String, String>().apply {
                    attributes["user-agent"]?.takeIf { !it.isBlank() }
                        ?.let { put("user-agent", it) }
                    (attributes["http-referrer"] ?: attributes["referer"] ?: attributes["referrer"])
                        ?.takeIf { !it.isBlank() }
                        ?.let { put("http-referrer", it) }
                    attributes["audio-track"]?.takeIf { !it.isBlank() }
                        ?.let { put("audio-track", it) }
                    (attributes["subtitle-track"] ?: attributes["sub-track"])?.takeIf { !it.isBlank() }
                        ?.let { put("subtitle-track", it) }
                }
                pendingFromExtInf = true
            } else if (pendingFromExtInf && line.startsWith("#EXTVLCOPT:", ignoreCase = true)) {
                // For #EXTVLCOPT:http-user-agent=Foo the key is http-user-agent and the value Foo;
                // these lines run later, so they override #EXTINF headers.
                val opt = line.substringAfter(':', line)
                val key = opt.substringBefore('=', opt)
                    .trim()
                    .lowercase()
                val value = opt.substringAfter('=', "")
                    .trim()
                if (value.isNotEmpty()) {
                    when (key) {
                        "http-user-agent" -> pendingHeaders["user-agent"] = value
                        "http-referer", "http-referrer" -> pendingHeaders["http-referrer"] = value
                    }
                }
            } else if (line.isNotEmpty() && !line.startsWith("#")) {
                if (pendingFromExtInf) {
                    if (line.startsWith("http", ignoreCase = true)) {
                        // A repeated URL adds nothing, yet the pending fields below are still
                        // cleared.
                        if (seenStreamUrl.add(line)) {
                            // 64-bit FNV-1a hash of the URL, masked to stay non-negative
                            val hash = line.fold(-3750763034362895579L) { acc, ch -> (acc xor ch.code.toLong()) * 1099511628211L } and 0x7FFFFFFFFFFFFFFFL
                            // Numbering counts only entries already added, so the third kept
                            // channel without a name becomes Channel 3.
                            val finalName = when {
                                !pendingName.isBlank() -> pendingName
                                else -> "Channel ${entries.size + 1}"
                            }
                            val lower = line.lowercase()
                            val pathOnly = lower.substringBefore('?', lower)
                            val ext = pathOnly.substringAfterLast('/', pathOnly).substringAfterLast('.', "")
                            val videoPath = ext in VIDEO_EXTENSIONS
                            val pathMarkers = Regex("/(movie|movies|vod|series|serie)/").containsMatchIn(pathOnly)
                            val lowerGroup = pendingGroup.lowercase()
                            val groupVod = listOf("vod", "movie", "film", "series", "serie").any { lowerGroup.contains(it) }
                            // The last argument is true if any of the extension, path-segment or
                            // group-title checks matched.
                            entries.add(ChannelEntry(hash, finalName, line, pendingLogo, pendingGroup, pendingEpgId, videoPath || pathMarkers || groupVod))
                            // Headers are stored for the URL even when the map is empty, and only
                            // for its first occurrence.
                            StreamTagCache.putTagsByUrl(line, pendingHeaders)
                        }
                        pendingFromExtInf = false
                    } else {
                        // A non-http line after #EXTINF discards that pending entry.
                        pendingFromExtInf = false
                    }
                    pendingName = ""
                    pendingLogo = null
                    pendingGroup = ""
                    pendingEpgId = ""
                    pendingHeaders = HashMap()
                }
            }
        }
        return entries
    }
}
