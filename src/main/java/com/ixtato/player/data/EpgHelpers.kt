/*
 * Cleans provider text fields and builds per-stream programme schedules from raw EPG items, and
 * derives a series title for an episode stream. buildEpgMap and mergeEpgItems both pass their
 * output through normalizeSchedule, so every schedule they return is sorted by start, has no two
 * rows sharing a start and has no overlaps.
 */
package com.ixtato.player.data

import com.ixtato.player.core.net.EpgItem

/** EPG/provider text formatting and schedule merge helpers. */
object EpgHelpers {
    /**
     * Blank text, "0" and "null" in any letter case all become null; other text is returned
     * trimmed.
     */
    fun normalizeText(raw: String?): String? = raw?.trim()
        ?.takeIf { it.isNotEmpty() && it != "0" && !it.equals("null", true) }

    fun formatRating(raw: String?): String? {
        val text = normalizeText(raw) ?: return null
        // A comma decimal is accepted, so "7,5" becomes 7.5; non-numeric text is returned
        // unchanged.
        val numeric = text.replace(',', '.').toDoubleOrNull() ?: return text
        if (numeric <= 0.0) return null
        // Values above 10 are divided by 10, so 75 gives "7.5" while 8 gives "8.0"; zero or
        // negative values returned null above.
        return String.format(java.util.Locale.US, "%.1f", if (numeric > 10.0) numeric / 10.0 else numeric)
    }

    fun buildEpgMap(
        epgRaw: Map<String, List<EpgItem>>,
        coveredNow: Set<Long>,
        nowMs: Long,
        offsetMs: Long,
    ): HashMap<Long, List<Programme>> {
        val result = HashMap<Long, List<Programme>>()
        for ((id, list) in epgRaw) {
            val lid = id.toLongOrNull() ?: continue
            // Ids that are not numeric, ids in coveredNow and empty lists are skipped.
            if (lid in coveredNow || list.isEmpty()) continue
            // Item times are taken as seconds and shifted by offsetMs: start 100 with offset
            // 3600000 becomes 3700000 ms.
            val mapped = list.map { item ->
                Programme(
                    title = item.title,
                    description = "",
                    startMs = item.start * 1000L + offsetMs,
                    stopMs = item.stop * 1000L + offsetMs,
                )
            }
            val normalized = normalizeSchedule(mapped)
            // A stream is left out when all its programmes have ended by nowMs.
            if (normalized.isEmpty() || normalized.none { it.stopMs > nowMs }) continue
            result[lid] = normalized
        }
        return result
    }

    fun mergeEpgItems(stored: List<Programme>, fresh: List<Programme>): List<Programme> {
        // Stored rows ending at or before the earliest fresh start are kept and the fresh rows
        // replace the rest: stored 0–10 and 10–20 with fresh starting at 15 keep only 0–10.
        val frontier = fresh.minOfOrNull { it.startMs } ?: return normalizeSchedule(stored)
        return normalizeSchedule(
            stored.filter { it.stopMs <= frontier } +
                fresh.sortedBy { it.startMs },
        )
    }

    /** Drops empty rows, rows sharing a start time and overlaps from a schedule. */
    fun normalizeSchedule(items: List<Programme>): List<Programme> {
        // A list that is already ordered and non-overlapping is returned unchanged.
        var clean = true
        for (index in items.indices) {
            val item = items[index]
            // A row that ends before it starts, starts no later than the previous start, or starts
            // before the previous stop forces a rebuild.
            if (item.stopMs <= item.startMs || index > 0 && (item.startMs <= items[index - 1].startMs || item.startMs < items[index - 1].stopMs)) {
                clean = false
                break
            }
        }
        if (clean) return items
        val sorted = items.filter { it.stopMs > it.startMs }.sortedWith(compareBy<Programme> { it.startMs }.thenBy { it.stopMs })
        val result = ArrayList<Programme>(sorted.size)
        for (item in sorted) {
            val prev = result.lastOrNull()
            if (prev != null) {
                if (item.startMs == prev.startMs) continue
                // Overlaps are cut by ending the previous row at the next start: 0–30 followed by
                // 20–40 becomes 0–20.
                if (item.startMs < prev.stopMs) result[result.lastIndex] = prev.copy(stopMs = item.startMs)
            }
            result.add(item)
        }
        return result
    }

    /**
     * Series name for an episode stream: looked up in the catalog, otherwise taken from a
     * "<series> · <episode>" title; empty if neither applies.
     */
    suspend fun resolveDisplayTitle(item: StreamItem): String {
        // The catalog is asked only for a positive seriesId with a client for item.src; any
        // failure there falls through to title parsing.
        if (item.seriesId > 0L) {
            val source = AppSettings2.clientFor(item.src)
            if (source != null) {
                val named = runCatching {
                    val catalog = AppSettings2.catalogDao()
                    val playlistId = source.profile.id
                    catalog.seriesOverride(playlistId, item.seriesId)?.name
                }.getOrNull()
                if (!named.isNullOrBlank()) return named.trim()
            }
        }
        val parts = item.title.split(" \u00B7 ")
        // "A · B" yields "A" only when B matches the episode regex.
        return if (parts.size >= 2 && RefreshThrottle.getEpisodeRegex().matches(parts[1].trim())) parts[0].trim() else ""
    }
}
