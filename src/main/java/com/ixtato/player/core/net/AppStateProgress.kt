package com.ixtato.player.core.net

import kotlinx.serialization.Serializable

/** App-state payload row: playback progress of one item for one viewer. */
@Serializable
data class AppStateProgress(
    val viewer_key: String = "",
    val item_key: String = "",
    @Serializable(LenientLongSerializer::class) val position_ms: Long = 0L,
    @Serializable(LenientLongSerializer::class) val duration_ms: Long = 0L,
    @Serializable(LenientBoolSerializer::class) val finished: Boolean = false,
    @Serializable(LenientBoolSerializer::class) val hidden: Boolean = false,
    @Serializable(LenientLongSerializer::class) val updated_at: Long = 0L,
)
