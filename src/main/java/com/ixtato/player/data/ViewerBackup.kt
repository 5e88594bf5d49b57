package com.ixtato.player.data

import com.ixtato.player.core.net.TolerantListSerializer
import kotlinx.serialization.Serializable

/** Root of a viewer backup file: favorites, recents, watch progress and home rows. */
@Serializable
data class ViewerBackup(
    @Serializable(with = TolerantListSerializer::class)
    val favorites: List<MediaRef> = emptyList(),
    @Serializable(with = TolerantListSerializer::class)
    val recents: List<MediaRef> = emptyList(),
    val watch: Map<String, Progress> = emptyMap(),
    @Serializable(with = TolerantListSerializer::class)
    val home: List<HomeRow>? = null,
) {
    /**
     * Declared empty so companion extensions can be added to ViewerBackup.
     */
    companion object
}
