package app.player.ui

import com.ixtato.player.core.net.SeriesItem
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.SimilarSeriesLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun SeriesLoader(
    seriesId: String,
    timeoutMs: Long,
    seriesItemState: L.d0_2<SeriesItem?>,
    episodesState: L.d0_2<List<*>>
) {
    // Any failure becomes null, so a failed load clears the series item rather than keeping a
    // stale one.
    val series = runCatching {
        val database = AppSettings2.getCatalogDao()
        database.deleteStreamTags(timeoutMs, seriesId)
    }.getOrNull()
    seriesItemState.value = series
    // A failed load also leaves an empty list, so the list is never null.
    val episodes = runCatching {
        val database = AppSettings2.getCatalogDao()
        withContext(
            Dispatchers.IO,
            SimilarSeriesLoader(
                database,
                seriesId,
                timeoutMs,
                20
            )
        )
    }.getOrNull()
    // The list is written after the series item, so the two updates can be observed one at a time.
    episodesState.value = (episodes ?: emptyList<Any?>())
}
