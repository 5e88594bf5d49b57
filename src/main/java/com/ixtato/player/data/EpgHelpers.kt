package com.ixtato.player.data

import com.ixtato.player.core.net.EpgItem

/** EPG/provider text formatting and schedule merge helpers. */
object EpgHelpers {
    /**
     * Blank, "0" and "null" in any case all mean no value.
     */
    fun normalizeText(raw: String?): String? = raw?.trim()
        ?.takeIf { it.isNotEmpty() && it != "0" && !it.equals("null", true) }

    fun formatRating(raw: String?): String? {
        val text = normalizeText(raw) ?: return null
        // "7,5" becomes 7.5. Non-numeric text such as "PG" is returned as it is.
        val numeric = text.replace(',', '.').toDoubleOrNull() ?: return text
        if (numeric <= 0.0) return null
        // A value above 10 is divided by ten: "75" gives "7.5", and "7" gives "7.0".
        return String.format(java.util.Locale.US, "%.1f", if (numeric > 10.0) numeric / 10.0 else numeric)
    }

    fun buildEpgMap(
        epgRaw: Map<String, List<EpgItem>>,
        coveredNow: Set<Long>,
        nowMs: Long,
        offsetMs: Long,
    ): HashMap<Long, List<EpgEntry>> {
        val result = HashMap<Long, List<EpgEntry>>()
        for ((id, list) in epgRaw) {
            val lid = id.toLongOrNull() ?: continue
            if (lid in coveredNow || list.isEmpty()) continue
            val mapped = list.map { item ->
                EpgEntry(
                    item.start * 1000L + offsetMs,
                    item.stop * 1000L + offsetMs,
                    item.title,
                    "",
                )
            }
            val normalized = normalizeSchedule(mapped)
            // A schedule whose entries have all ended by nowMs is dropped.
            if (normalized.isEmpty() || normalized.none { it.stop > nowMs }) continue
            result[lid] = normalized
        }
        return result
    }

    fun mergeEpgItems(stored: List<EpgEntry>, fresh: List<EpgEntry>): List<EpgEntry> {
        // Stored entries are kept only if they end by the earliest fresh start. Empty fresh leaves
        // stored as it was, normalized.
        val frontier = fresh.minOfOrNull { it.start } ?: return normalizeSchedule(stored)
        return normalizeSchedule(
            stored.filter { it.stop <= frontier } +
                fresh.sortedBy { it.start },
        )
    }

    /** Drops empty rows, rows sharing a start time and overlaps from a schedule. */
    fun normalizeSchedule(items: List<EpgEntry>): List<EpgEntry> {
        // A list that is already ordered and non-overlapping is returned unchanged.
        var clean = true
        for (index in items.indices) {
            val item = items[index]
            if (item.stop <= item.start || index > 0 && (item.start <= items[index - 1].start || item.start < items[index - 1].stop)) {
                clean = false
                break
            }
        }
        if (clean) return items
        val sorted = items.filter { it.stop > it.start }.sortedWith(compareBy<EpgEntry> { it.start }.thenBy { it.stop })
        val result = ArrayList<EpgEntry>(sorted.size)
        for (item in sorted) {
            val prev = result.lastOrNull()
            if (prev != null) {
                // Sorting by stop puts the shortest entry first among those sharing a start, so
                // that one is kept.
                if (item.start == prev.start) continue
                // Overlap trims the earlier entry: 10:00–11:00 then 10:30–11:30 becomes
                // 10:00–10:30 and 10:30–11:30.
                if (item.start < prev.stop) result[result.lastIndex] = prev.copy(stop = item.start)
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
        if (item.at > 0L) {
            val source = AppSettings2.findSource(item.src)
            if (source != null) {
                // A catalog failure falls through to parsing the title.
                val named = runCatching {
                    val catalog = AppSettings2.catalogDao()
                    val playlistId = source.profile().playlistId()
                    catalog.getSeriesItem(item.at, playlistId)?.name
                }.getOrNull()
                if (!named.isNullOrBlank()) return named.trim()
            }
        }
        val parts = item.title.split(" \u00B7 ")
        return if (parts.size >= 2 && RefreshThrottle.episodePattern().matches(parts[1].trim())) parts[0].trim() else ""
    }
}
