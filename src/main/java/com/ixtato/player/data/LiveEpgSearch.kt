/*
 * Runs a guide search through one catalog repository and turns each usable hit into a GuideHit.
 * Each GuideHit carries a playable live channel item that is tagged with the group source.
 */
package com.ixtato.player.data

class LiveEpgSearch(
    private val state: List<XtreamCatalogRepository>,
    private val apiClient: XtreamCatalogRepository,
    private val queryString: String
) {
    suspend fun search(): List<GuideHit> {
        // The channel's source is null for the group's first playlist, else its profile id.
        val source = CategoryRepository.groupKeyFor(state, apiClient)
        return apiClient.searchGuide(queryString).mapNotNull { hit ->
            val title = hit.title?.trim() ?: return@mapNotNull null
            // Drops hits that have a non-positive stream id or a blank title, and hits whose stop
            // is not after their start, such as start 100 with stop 100.
            if (hit.streamId <= 0 || title.isEmpty() || hit.stop <= hit.start) return@mapNotNull null
            // The channel title falls back to the guide title when the name is blank, and a blank
            // category id becomes null. Start and stop are in seconds and become milliseconds, so
            // 90 gives 90000.
            GuideHit(
                channel = StreamItem(
                    key = "live:${hit.streamId}",
                    title = hit.name?.trim().orEmpty().ifEmpty { title },
                    icon = apiClient.profile.sizedImageUrl(160, hit.icon),
                    url = apiClient.getLiveUrl(hit.streamId),
                    type = "live",
                    catchup = hit.tvArchive == 1,
                    isAdult = hit.isAdult == 1,
                    src = source
                ),
                title = title,
                startMs = hit.start * 1000L,
                stopMs = hit.stop * 1000L,
                categoryId = hit.categoryId?.trim()?.ifEmpty { null }
            )
        }
    }
}
