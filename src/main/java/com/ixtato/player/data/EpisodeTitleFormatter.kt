package com.ixtato.player.data

object EpisodeTitleFormatter {
    fun formatEpisodeTitle(season: Int, episode: Int, title: String, show: String): String {
        // Se il secondo segmento separato da " · " è riconosciuto dal matcher,
        // scarta i primi due segmenti prima di ricostruire il label.
        val parts = title.split(" · ")
        val stripped = if (parts.size >= 2 && RefreshThrottle.getEpisodeRegex().matches(parts[1].trim())) {
            parts.drop(2).joinToString(" · ")
        } else {
            title
        }
        val cleaned = EpisodeUtils.cleanEpisodeTitle(stripped, show)
        // Season or episode numbers of zero or below are left out.
        val seasonLabel = season.takeIf { it > 0 }?.let { "S$it" }
        val episodeLabel = episode.takeIf { it > 0 }?.let { "E$it" }
        val cleanedTitle = cleaned.takeIf { it.isNotBlank() }
        val result = listOfNotNull(seasonLabel, episodeLabel, cleanedTitle)
        // Season 2, episode 5, cleaned "Pilot" gives "S2 · E5 · Pilot"; with none left, the
        // trimmed original title is returned.
        return if (result.isEmpty()) title.trim() else result.joinToString(" · ")
    }

    fun createCache() = RefreshThrottle { System.currentTimeMillis() }
}
