package app.player.ui

import com.ixtato.player.data.LanguageTrackResolver

/**
 * The result replaces the previous value; on failure the exception propagates and output keeps its
 * old value.
 */
private suspend fun EpisodeListLoader(seriesId: String, ttl: Long, output: L.d0_2<List<*>>) {
    val allEpisodes = LanguageTrackResolver.findSeriesVariants(ttl, seriesId)
    output.value = allEpisodes
}
