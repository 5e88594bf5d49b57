package com.ixtato.player.data

/** A channel matched by a guide search. */
data class GuideHit(
    val channel: StreamItem,
    val title: String,
    /** Programme start in ms. */
    val startMs: Long,
    /** Programme end in ms. */
    val stopMs: Long,
    val categoryId: String?,
) {
    /** The programme as a [Programme]. */
    fun toMediaItem(): Programme =
        Programme(title, "", startMs, stopMs)
}
