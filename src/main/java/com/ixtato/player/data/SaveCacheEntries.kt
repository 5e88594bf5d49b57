package com.ixtato.player.data

import app.ui.ItemComparator
import com.ixtato.player.core.net.netJson

/** Stores the progress for [mapKey] in the progress map kept under [name],
 *  keeping at most 100 entries. */
internal class SaveCacheEntries(
    private val owner: com.ixtato.player.data.ProgressRepository,
    private val name: String,
    private val timestamp: kotlin.Long,
    private val durationMs: kotlin.Long,
    private val mapKey: kotlin.String
) : suspend (s1.b_2) -> kotlin.Unit {
    override suspend fun invoke(s: s1.b_2) {
        // No stored map yet reads as an empty one.
        val map = owner.decodeProgressMap(s.c(owner.progressStore(name)) as String?).toMutableMap()
        // This shadows the constructor's timestamp; below, the raw Long is reached through
        // this@SaveCacheEntries.
        val timestamp = com.ixtato.player.data.Progress(timestamp, durationMs)
        // A reading from the first minute does not replace a stored entry when
        // only the stored one reports isHidden().
        val prev = map[mapKey]
        // One minute: 60 s × 1000.
        val recordMs = 60000L
        if (prev != null && prev.isHidden() && !timestamp.isHidden() && this@SaveCacheEntries.timestamp < recordMs) return

        map[mapKey] = timestamp
        // The comparator's order decides which 100 survive, so the entry just written can itself
        // be dropped.
        val kept = map.entries.sortedWith(ItemComparator(24))
            .take(100)
            .associate { it.key to it.value }

        s.f(owner.progressStore(name), netJson.encodeToString(owner.serializer, kept))
    }
}
