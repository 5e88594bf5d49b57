package com.ixtato.player.data

import kotlinx.serialization.Serializable

/** A title shown in the home carousel; [key] identifies it by kind and id. */
@Serializable
data class HeroTitle(
    val id: Long,
    val series: Boolean,
    val name: String,
    val poster: String?,
    val ext: String,
) {
    /**
     * The prefix keeps equal ids distinct, for example "series:42" and "movie:42".
     */
    val key: String get() = "${if (series) "series" else "movie"}:$id"
}
