/*
 * Reads a series item, then similar entries, from the catalog database on the IO dispatcher, and
 * publishes each result to its state in turn.
 */
package app.player.ui

import com.ixtato.player.core.net.SeriesItem
import androidx.compose.runtime.MutableState
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.SimilarSeriesLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SeriesLoader(
    seriesId: String,
    timeoutMs: Long,
    seriesItemState: MutableState<SeriesItem?>,
    episodesState: MutableState<List<*>>
) {
    val series = runCatching {
        val database = AppSettings2.catalogDao()
        withContext(Dispatchers.IO) { com.ixtato.player.data.SeriesLoader(database, seriesId, timeoutMs)(this) }
    }.getOrNull()
    // A failed read still assigns null, which clears any series item set earlier.
    seriesItemState.value = series
    val episodes = runCatching {
        val database = AppSettings2.catalogDao()
        withContext(
            Dispatchers.IO) {
            SimilarSeriesLoader(
                database,
                seriesId,
                timeoutMs,
                20
            ).load()
        }
    }.getOrNull()
    // A failed similar-series read publishes an empty list, never null.
    episodesState.value = (episodes ?: emptyList<Any?>())
}
