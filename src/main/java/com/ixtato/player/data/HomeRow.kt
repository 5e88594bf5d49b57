package com.ixtato.player.data

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/** A home screen row: a title, the [kind] of content it shows and an optional category id. */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class HomeRow(
    val id: String,
    val title: String,
    val kind: String,
    // Read also under "cat_id", the name the app-state push sends it under.
    @JsonNames("cat_id") val catId: String? = null
) {
    /** True when [kind] is one of the kinds listed here. */
    val isCatalogKind: Boolean get() =
        kind == "vod_cat" || kind == "series_cat" || kind == "continue" ||
            kind == "favorites" || kind == "recent" ||
            kind == "popular_movies" || kind == "popular_series"

    /** Returns a copy of this row with [title] replaced. */
    fun withTitle(title: String): HomeRow = HomeRow(id, title, kind, catId)
}
