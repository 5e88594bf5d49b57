/*
 * Launches one loader per group row, and the loaders deliver CachedRow results through q. It then
 * receives until groupRows.size rows have arrived, storing each in filled and refreshing the
 * HomeRowCache entry. If everything arrives before start + TIMEOUT_MS, emit runs once at the end.
 * If the deadline passes first, the partial rows are emitted, and every later arrival emits again.
 */
package com.ixtato.player.data

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

suspend fun CoroutineScope.channelLoadCoroutine(
    groupRows: List<HomeRow>,
    start: Long,
    TIMEOUT_MS: Long,
    q: Channel<CachedRow>,
    emit: (List<CachedRow>) -> Unit,
    filled: HashMap<String, CachedRow>,
    profileId: String,
    sourceId: String,
    channels: List<HomeRow>,
    getCategory: suspend (HomeRow) -> Any?,
    repository: CacheInputs,
) {
    for (group in groupRows) {
        val prev = filled[group.id]
        launch(HomeRowCache.loadContext) { homeRowLoadCoroutine(getCategory, group, start, repository, prev, q) }
    }
    // With no group rows, the loop is skipped and the final emit publishes whatever filled already
    // holds.
    var remaining = groupRows.size
    val deadline = start + TIMEOUT_MS
    // Before the deadline the rows are published once, all together; after it, on every arrival.
    var warm = false
    while (remaining > 0) {
        val cr = if (warm) q.receive() else {
            val left = deadline - System.currentTimeMillis()
            // For example, with start 1000, a timeout of 500 and a current time of 1300, it waits
            // at most 200 ms. Once the deadline has passed, it yields null without waiting.
            if (left > 0) withTimeoutOrNull(left) { q.receive() } else null
        }
        // Null means the deadline was reached. The partial rows are published and the loop
        // switches to waiting without a limit.
        if (cr == null) {
            emit.invoke(HomeRowCache.mapRowsByKeys(channels, filled))
            warm = true
            continue
        }
        filled[cr.row.id] = cr
        remaining--
        HomeRowCache.putRow(RowGroup(profileId, sourceId, channels, HomeRowCache.mapRowsByKeys(channels, filled)))
        if (warm) emit.invoke(HomeRowCache.mapRowsByKeys(channels, filled))
    }
    // Only reached when every row arrived before the deadline, so this is the single emit.
    if (!warm) emit.invoke(HomeRowCache.mapRowsByKeys(channels, filled))
}
