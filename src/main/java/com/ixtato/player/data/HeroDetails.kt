package com.ixtato.player.data

import kotlinx.serialization.Serializable

/**
 * Optional display details for a hero item, plus a [complete] flag.
 */
@Serializable
data class HeroDetails(
    val backdrop: String? = null,
    val logo: String? = null,
    val rating: String? = null,
    val year: String? = null,
    val genres: String? = null,
    val plot: String? = null,
    val certification: String? = null,
    val complete: Boolean = false
) {
    /** Splits [genres] on ',', '/' and '|' and joins up to three trimmed names with " · ", or null if none. */
    fun genreSummary(): String? = genres
        ?.split(',', '/', '|')
        ?.map { it.trim() }
        ?.filter { it.isNotEmpty() }
        ?.take(3)
        ?.joinToString(" · ")
        ?.takeIf { it.isNotEmpty() }

    /** Back-fills any null fields of this value from [seed]; [complete] is true if either is. */
    fun merge(seed: HeroDetails): HeroDetails = HeroDetails(
        backdrop = backdrop ?: seed.backdrop,
        logo = logo ?: seed.logo,
        rating = rating ?: seed.rating,
        year = year ?: seed.year,
        genres = genres ?: seed.genres,
        plot = plot ?: seed.plot,
        certification = certification ?: seed.certification,
        complete = complete || seed.complete
    )
}
