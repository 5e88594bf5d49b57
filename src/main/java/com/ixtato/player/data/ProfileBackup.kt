/*
 * Serializable backup of favorites, recents, group overrides, watch progress and viewers, plus
 * per-viewer backups keyed by string.
 */
package com.ixtato.player.data

import com.ixtato.player.core.net.TolerantListSerializer
import kotlinx.serialization.Serializable

/**
 * Every field has an empty default, so keys missing from the input decode to empty values.
 */
@Serializable
data class ProfileBackup(
    @Serializable(with = TolerantListSerializer::class)
    val favorites: List<StreamItem> = emptyList(),
    @Serializable(with = TolerantListSerializer::class)
    val recents: List<StreamItem> = emptyList(),
    val groups: GroupOverride = GroupOverride(),
    val watch: Map<String, Progress> = emptyMap(),
    @Serializable(with = TolerantListSerializer::class)
    val viewers: List<Viewer> = emptyList(),
    val perViewer: Map<String, ViewerBackup> = emptyMap(),
)
