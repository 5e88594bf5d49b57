package com.ixtato.player.data

class LiveEpgSearch(
    private val state: List<ApiClient2>,
    private val apiClient: ApiClient2,
    private val queryString: String
) {
    suspend fun search(): List<GuideHit> {
        val displayName = SourceNames.displayNameFor(state, apiClient)
        return apiClient.searchEpg(queryString).mapNotNull { hit ->
            val title = hit.title?.trim() ?: return@mapNotNull null
            // Drops hits that have no positive stream id or a blank title, and hits whose stop is
            // not after start.
            if (hit.streamId <= 0 || title.isEmpty() || hit.stop <= hit.start) return@mapNotNull null
            // Guide times arrive in epoch seconds and are stored in milliseconds, so a start of
            // 120 becomes 120000. A blank name falls back to the title.
            GuideHit(
                item = StreamItem(
                    id = "live:${hit.streamId}",
                    name = hit.name?.trim().orEmpty().ifEmpty { title },
                    icon = apiClient.profile.iconUrl(160, hit.icon),
                    streamUrl = apiClient.liveStreamUrl(hit.streamId),
                    kind = "live",
                    secondSignals = hit.tvArchive == 1,
                    system = hit.isAdult == 1,
                    username = displayName
                ),
                title = title,
                start = hit.start * 1000L,
                end = hit.stop * 1000L,
                categoryId = hit.categoryId?.trim()?.ifEmpty { null }
            )
        }
    }
}
