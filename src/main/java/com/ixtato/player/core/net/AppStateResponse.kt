package com.ixtato.player.core.net

import kotlinx.serialization.Serializable

/**
 * App-state response: `{ok, changed, rev, viewers, docs, progress, favourites}`.
 */
@Serializable
data class AppStateResponse(
    @Serializable(LenientBoolSerializer::class) val ok: Boolean = false,
    @Serializable(LenientIntSerializer::class) val changed: Int = 0,
    @Serializable(LenientLongSerializer::class) val rev: Long = 0L,
    val viewers: List<AppStateViewer> = emptyList(),
    val docs: List<AppStateDoc> = emptyList(),
    val progress: List<AppStateProgress> = emptyList(),
    val favourites: List<AppStateFav> = emptyList(),
)
