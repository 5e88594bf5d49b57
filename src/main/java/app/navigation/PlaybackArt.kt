package app.navigation

/** Artwork and identity of the title handed to the player. */
data class PlaybackArt(
    /** Identity of the title; null when there is none. */
    val key: String? = null,
    /** For series, the owning seriesId; 0 otherwise. */
    val seriesId: Long = 0,
    /** Wide backdrop image. */
    val backdrop: String? = null,
    /** Poster image. */
    val poster: String?,
    /** Episode-specific still, kept separate from [backdrop]. */
    val still: String? = null,
)
