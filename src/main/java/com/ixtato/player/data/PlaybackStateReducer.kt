package com.ixtato.player.data

/** Updates a download item's state and timestamp according to [kind]. */
internal class PlaybackStateReducer(
    private val timestamp: Long,
    private val kind: Int,
) : (DownloadItem) -> DownloadItem {
    /**
     * Kinds 0 to 2 overwrite the state and error. Any other kind only refreshes running items and
     * returns the rest unchanged.
     */
    override fun invoke(item: DownloadItem): DownloadItem = when (kind) {
        0 -> item.copy(state = "failed", error = "busy", updatedAt = timestamp)
        1 -> item.copy(state = "paused", error = "busy", updatedAt = timestamp)
        2 -> item.copy(state = "paused", error = "network", updatedAt = timestamp)
        else -> if (item.state == "running") item.copy(updatedAt = timestamp) else item
    }
}
