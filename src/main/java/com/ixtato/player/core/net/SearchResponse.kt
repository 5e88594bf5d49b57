/*
 * Holds search results split into live, vod and series lists, each decoding as empty when absent.
 */
package com.ixtato.player.core.net

import kotlinx.serialization.Serializable

@Serializable
data class SearchResponse(
    val live: List<SearchStream> = emptyList(),
    val vod: List<SearchStream> = emptyList(),
    val series: List<SearchSeries> = emptyList(),
)
