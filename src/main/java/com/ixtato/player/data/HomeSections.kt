package com.ixtato.player.data

/** Keys of the home screen sections. */
object HomeSections {
    const val CONTINUE = "continue"; const val FAVORITES = "favorites"
    const val RECENT_LIVE = "recent_live"; const val RECENT = "recent"; const val SPORTS = "sports"
    const val LIVE_CAT = "live_cat"; const val VOD_CAT = "vod_cat"; const val SERIES_CAT = "series_cat"
    const val POPULAR_MOVIES = "popular_movies"; const val POPULAR_SERIES = "popular_series"

    // Row for the two popular sections; null for every other kind.
    fun sectionFor(kind: String): HomeRow? = when (kind) {
        // The section key fills both the first and third HomeRow arguments.
        POPULAR_MOVIES -> HomeRow(POPULAR_MOVIES, "Popular movies", POPULAR_MOVIES, null)
        POPULAR_SERIES -> HomeRow(POPULAR_SERIES, "Popular series", POPULAR_SERIES, null)
        else -> null
    }

    /**
     * Seven keys. The three category keys are left out, and RECENT comes before RECENT_LIVE.
     */
    val SECTIONS = listOf(CONTINUE, FAVORITES, RECENT, RECENT_LIVE, SPORTS, POPULAR_MOVIES, POPULAR_SERIES)
}
