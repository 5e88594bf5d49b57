/*
 * Refreshes the live-stream catalog for the current profile. It merges the categories from
 * ChannelCategoryQuery with those returned by ensureSynced, fetches each category's streams and
 * writes them through ChannelDbSync on the IO dispatcher. Stream ids returned by those writes are
 * collected, evicted from lazyStore, and up to six of them get listings reloaded.
 */
package com.ixtato.player.data

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import metrics.Logger

class EventRefreshSync(private val repository: XtreamCatalogRepository) {

    suspend fun refresh() {
        try {
            val profileKey = repository.getProfile().key()
            val synced = AppSettings2.ensureSynced(profileKey)
            val dao = AppSettings2.catalogDao()
            // The stored categories come first and the synced ones are appended; distinct drops
            // duplicates so no category is fetched twice.
            val categories = withContext(Dispatchers.IO) { ChannelCategoryQuery(dao, profileKey) }
                .plus(synced)
                .distinct()
            // With no categories, it returns before empty categories are saved or counters change.
            if (categories.isEmpty()) return
            val renamedStreams = mutableSetOf<Long>()
            val emptyCategories = hashSetOf<String>()
            // Set only when a synced category returned streams or an unsynced category came back
            // empty.
            var didWork = false
            for (cat in categories) {
                val streams = repository.fetchLiveStreams(cat)
                if (streams.isNotEmpty()) {
                    val streamDao = AppSettings2.catalogDao()
                    val delta = withContext(Dispatchers.IO) { ChannelDbSync(streamDao, profileKey, cat, streams) }
                    renamedStreams += delta
                    // Streams for an unsynced category are still written but leave didWork
                    // unchanged.
                    if (cat in synced) didWork = true
                } else {
                    emptyCategories += cat
                    if (cat !in synced) {
                        val streamDao = AppSettings2.catalogDao()
                        // An empty list is written only for unsynced categories.
                        withContext(Dispatchers.IO) { ChannelDbSync(streamDao, profileKey, cat, emptyList()) }
                        didWork = true
                    }
                }
            }
            // Saved on every refresh that reaches this point, as an empty set when every category
            // returned streams.
            AppSettings2.saveEmptyCategories(profileKey, emptyCategories)
            if (didWork) {
                AppSettings2.refreshCount++
                AppSettings2.counter.value = AppSettings2.counter.value + 1
            }
            if (renamedStreams.isNotEmpty()) repository.lazyStore.evictStreams(renamedStreams)
            // Only the first six renamed streams get their listings reloaded; failures are skipped.
            renamedStreams.take(6).forEach { streamId ->
                val listings = runCatching { repository.lazyStore.loadEpg(streamId, 12) }
                    .onFailure { if (it is CancellationException) throw it }.getOrDefault(emptyList())
                // A failed or empty loadEpg skips replaceStreams for that stream.
                if (listings.isEmpty()) return@forEach
                runCatching { AppSettings2.catalogDao().replaceStreams(profileKey, streamId, listings) }
            }
            Logger.log(
                "sync",
                "event refresh: ${categories.size} categories, ${renamedStreams.size} renamed, ${emptyCategories.size} empty"
            )
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the calling coroutine can stop.
            throw e
        } catch (t: Throwable) {
            // Every other failure ends here, so refresh throws to its caller only on cancellation.
            Logger.log("sync", "event refresh failed: ${t.javaClass.simpleName} ${t.message}")
        }
    }
}
