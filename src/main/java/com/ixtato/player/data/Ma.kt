package com.ixtato.player.data

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Sauvegarde des données de l'utilisateur : favoris, récents, visionnage et accueil.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class ViewerBackup(
    // Les clés courtes restent acceptées à la lecture.
    @JsonNames("a") val favorites: List<FavRow> = emptyList(),
    @JsonNames("b") val recents: List<RecentRow> = emptyList(),
    @JsonNames("c") val watch: Map<String, List<Int>> = emptyMap(),
    @JsonNames("d") val home: List<RowEntry>? = null,
)
