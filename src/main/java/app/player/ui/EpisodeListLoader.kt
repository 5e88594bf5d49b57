/*
 * Fetches series variants for the id and ttl through LanguageTrackResolver and publishes them to
 * output.
 */
package app.player.ui

import androidx.compose.runtime.MutableState
import com.ixtato.player.data.LanguageTrackResolver

suspend fun EpisodeListLoader(seriesId: String, ttl: Long, output: MutableState<List<*>>) {
    val allEpisodes = LanguageTrackResolver.findSeriesVariants(ttl, seriesId)
    output.value = allEpisodes
}
