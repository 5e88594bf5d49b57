package app.player.ui.episodes

import com.ixtato.player.core.net.Episode

/** The episode selector's label: the picked episode and how many there are, e.g. "S1 E2 (10)". */
fun episodeLabel(current: Episode, episodes: List<Episode>): String =
    "S${current.season} E${current.episodeNum} (${episodes.size})"
