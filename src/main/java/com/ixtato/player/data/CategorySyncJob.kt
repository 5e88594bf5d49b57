package com.ixtato.player.data

import com.ixtato.player.core.net.Category

/** Refreshes one provider's live, VOD and series categories. */
class CategorySyncJob(
    private val repository: XtreamCatalogRepository,
    private val sourceId: String,
) {
    /**
     * Kinds sync one after another. A failed fetch for one kind does not stop the later kinds.
     */
    suspend fun run() {
        syncKind("live") { repository.fetchLiveCategories() }
        syncKind("vod") { repository.fetchVodCategories() }
        syncKind("series") { repository.fetchSeriesCategories() }
    }

    // A failed or empty fetch leaves the stored categories of that kind untouched.
    private suspend fun syncKind(kind: String, fetch: suspend () -> List<Category>) {
        val remote = runCatching { fetch() }.getOrNull()?.ifEmpty { null } ?: return
        AppSettings2.catalogDao().replaceCategoriesTx(sourceId, kind, remote)
    }
}
