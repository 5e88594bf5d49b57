/*
 * Turns a series' season-keyed episode map into ordered slots, display labels and MediaRef cache
 * rows. groupEpisodesBySeason orders seasons through seasonNumber. buildCacheRows maps each slot
 * to a row keyed "series:<episode id>", with a built stream URL and a normalized poster.
 * formatEpisodeLabel prefers realTitle and otherwise uses cleanEpisodeTitle.
 */
package com.ixtato.player.data

import com.ixtato.player.core.net.Episode
import com.ixtato.player.core.net.SeriesInfo

object EpisodeUtils {

    /**
     * Matches codes such as "S01E05" or "s1 e12": 1–3 digits each, with optional whitespace
     * between.
     */
    private val EPISODE_REGEX = Regex("[Ss]\\d{1,3}\\s*[Ee]\\d{1,3}")

    @JvmStatic
    fun formatEpisodeLabel(show: String, season: String, ep: Episode): String {
        val base = "$show · S${season}E${ep.episodeNum}"
        // A blank realTitle counts as missing, so it falls back to the cleaned raw title.
        val name = ep.realTitle?.takeIf { it.isNotBlank() } ?: cleanEpisodeTitle(ep.title, show)
        return if (name.isNullOrBlank()) base else "$base · $name"
    }

    @JvmStatic
    fun groupEpisodesBySeason(episodes: Map<String, List<Episode>>): List<EpisodeSlot> {
        // Keys sort without an episode fallback, so every non-numeric key sorts as 0 ahead of
        // season 1. For keys "10", "2", "x" the order is "x", "2", "10". The sort is stable, and
        // episodes keep their list order.
        return episodes.entries.sortedBy { seasonNumber(it.key, null) }.flatMap { (seasonNumKey, list) ->
            list.map { ep ->
                val seasonInt = seasonNumber(seasonNumKey, ep)
                EpisodeSlot(seasonKey = seasonNumKey, season = seasonInt, episode = ep)
            }
        }
    }

    @JvmStatic
    fun buildCacheRows(client: XtreamCatalogRepository, seriesId: Long,
                       info: SeriesInfo, showName: String,
                       catalogName: String?, type: String, titleFor: (String, Episode) -> String
    ): List<MediaRef> {
        return groupEpisodesBySeason(info.episodes).map { slot ->
            MediaRef(
                key = "series:${slot.episode.id}", title = titleFor(slot.seasonKey, slot.episode),
                url = client.buildSeriesEpisodeUrl(slot.episode.id, slot.episode.ext),
                type = type, src = catalogName, seriesId = seriesId,
                icon = PlaylistMappers.normalizePosterUrl(client.profile.resolveUrl(slot.episode.info?.image)),
                season = slot.season, episode = slot.episode.episodeNum
            )
        }
    }

    @JvmStatic
    fun cleanEpisodeTitle(epTitle: String, show: String): String {
        val t = epTitle.trim()
        // Returns "" for a title like "Show S01E02", so formatEpisodeLabel returns only the base
        // label.
        if (t.isEmpty() || EPISODE_REGEX.containsMatchIn(t)) return ""
        if (show.isNotBlank() && t.contains(show, ignoreCase = true)) return ""
        return t
    }

    // Season number from the map key, falling back to the episode's own season.
    @JvmStatic
    fun seasonNumber(key: String, episode: Episode?): Int =
        key.trim().toIntOrNull() ?: episode?.season ?: 0
}
