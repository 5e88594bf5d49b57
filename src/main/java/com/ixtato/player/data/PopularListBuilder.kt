package com.ixtato.player.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Builds the popular titles row. Returns empty when the fetch times out or yields nothing.
 *
 * Movie entries are cross-referenced against the local catalog to recover name, category,
 * icon and extension; provider titles can be empty even when the local catalog has a full row.
 * Individually hidden titles, categories hidden for the list and, with hide-adults on,
 * adult movies are excluded.
 */
object PopularListBuilder {
    /** Maximum titles kept for the row, counted after filtering. */
    const val MAX_ITEMS = 30
    /** Timeout for the upstream fetch. */
    private const val TIMEOUT_MS = 8_000L

    /**
     * @param repository current catalog source
     * @param isSeries true → series, false → movies
     * @param hiddenKeys keys of individually hidden titles ("movie:<id>" / "series:<id>")
     * @return ordered [PopularTitle]s, empty on failure/unsupported
     */
    suspend fun buildPopularList(
        repository: XtreamCatalogRepository,
        isSeries: Boolean,
        hiddenKeys: Set<String>,
    ): List<PopularTitle> {
        // A timeout yields null, which ends the build with an empty row.
        val fetched = withTimeoutOrNull(TIMEOUT_MS) {
            ContentFetcher(repository, isSeries)()
        } ?: return emptyList()
        if (fetched.isEmpty()) return emptyList()

        val playlistId = repository.profile.id
        // If settings cannot be read, no category counts as hidden.
        val hiddenCats = runCatching {
            PlaylistSettingsStore.getInstance().settings(playlistId).first().hidden
        }.getOrDefault(emptySet())

        // A failed lookup gives an empty map; with hide-adults on, every movie is then dropped
        // because no local row exists.
        val byId = runCatching {
            if (!isSeries) {
                // Series entries have no stream id, so only movies are looked up in the local catalog.
                val db = AppSettings2.catalogDao()
                withContext(Dispatchers.IO) {
                    VodByIdsLoader(fetched.map { it.streamId }, db, playlistId).load()
                }
            } else {
                emptyMap()
            }
        }.getOrDefault(emptyMap())

        val hideAdults = AppSettings2.hideAdult
        val seen = HashSet<Long>()
        val out = ArrayList<PopularTitle>()
        for (item in fetched) {
            val vodId = if (isSeries) item.seriesId else item.streamId
            // Ids of zero or below and repeats are skipped; an id enters seen only once its entry
            // is kept, so a later duplicate can replace a skipped one.
            if (vodId <= 0 || vodId in seen) continue

            // Fall back to the local catalog name before skipping unnamed entries.
            val local = byId[vodId]
            val name = item.name?.takeIf { it.isNotBlank() } ?: local?.name?.takeIf { it.isNotBlank() }
                ?: continue
            // Skip individually hidden movies / series.
            val key = (if (isSeries) "series:" else "movie:") + vodId
            if (key in hiddenKeys) continue
            // The category falls back to the local catalog. With hide-adults on, a movie is kept
            // only when the local catalog has a row for it that is not flagged adult.
            val itemCat = item.categoryId?.takeIf { it.isNotBlank() } ?: local?.categoryId
            val hiddenCat = itemCat != null && itemCat in hiddenCats
            val isAdultBlocked = !isSeries && hideAdults && (local == null || local.isAdult == 1)
            if (hiddenCat || isAdultBlocked) continue

            val icon = (if (isSeries) item.cover else item.icon)?.takeIf { it.isNotBlank() }
                ?: local?.icon
            out.add(
                PopularTitle(
                    name = name,
                    icon = icon,
                    ext = local?.ext.orEmpty(),
                    id = vodId,
                )
            )
            seen.add(vodId)
            // The cap counts kept titles, so 30 survivors may need many more fetched entries.
            if (out.size >= MAX_ITEMS) break
        }
        return LanguageTrackResolver.resolveVariantGroups(playlistId, out, isSeries)
    }
}
