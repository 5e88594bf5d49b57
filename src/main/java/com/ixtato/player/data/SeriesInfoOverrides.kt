package com.ixtato.player.data

import com.ixtato.player.core.net.SeriesInfo
import com.ixtato.player.core.net.SeriesInfoMeta
import com.ixtato.player.core.net.SeriesItem

/** Lays the series row kept in the local catalogue over the details the panel sends. */
object SeriesInfoOverrides {

    /** Each non-blank cover, plot, genre and rating of [stored] replaces the one in [info]. */
    fun applyTo(stored: SeriesItem, info: SeriesInfo): SeriesInfo {
        val meta = info.info ?: SeriesInfoMeta(name = stored.name)
        return info.copy(
            info = meta.copy(
                cover = stored.cover?.takeIf { it.isNotBlank() } ?: meta.cover,
                plot = stored.plot?.takeIf { it.isNotBlank() } ?: meta.plot,
                genre = stored.genre?.takeIf { it.isNotBlank() } ?: meta.genre,
                rating = stored.rating?.takeIf { it.isNotBlank() } ?: meta.rating,
            ),
        )
    }
}
