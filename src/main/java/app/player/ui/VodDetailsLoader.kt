/*
 * Loads a VOD stream's record, fallback metadata and similar items into three Compose states. Both
 * catalog queries run on the IO dispatcher. A failure in either query becomes null instead of
 * propagating, so a failed stream lookup sets the stream state to null and a failed similar-items
 * lookup leaves an empty list.
 */
package app.player.ui

import androidx.compose.runtime.MutableState
import com.ixtato.player.core.net.VodInfoMeta
import com.ixtato.player.core.net.VodStream
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.SimilarVodQuery
import com.ixtato.player.data.VodStreamQuery
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VodDetailsLoader(
    private val playlistId: String,
    private val streamId: Long,
    private val stream: MutableState<VodStream?>,
    private val meta: MutableState<VodInfoMeta?>,
    private val episodes: MutableState<List<VodStream>>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val movie = runCatching {
            val dao = AppSettings2.catalogDao()
            withContext(Dispatchers.IO) { VodStreamQuery(dao, playlistId, streamId).query() }
        }.getOrNull()
        stream.value = movie
        val current = stream.value
        // Fall back to the stream's own metadata when no detailed info was loaded.
        if (meta.value == null && current != null) {
            val plot = current.plot
            // Fallback metadata is built only when the plot is non-blank; otherwise meta stays
            // null.
            if (plot != null && !plot.isBlank()) {
                val rawYear = current.year
                // Missing or non-positive years become null; for example 0 maps to null and 7 maps
                // to "7".
                val year = rawYear?.takeIf { it > 0 }?.toString()
                meta.value = VodInfoMeta(
                    plot = current.plot,
                    genre = current.genre,
                    rating = current.rating,
                    year = year
                )
            }
        }
        val related = runCatching {
            val dao = AppSettings2.catalogDao()
            withContext(Dispatchers.IO) {
                SimilarVodQuery(dao, playlistId, streamId, 20).run()
            }
        }.getOrNull()
        // A null result, from failure or from the query itself, is stored as an empty list.
        episodes.value = related ?: emptyList()
    }
}
