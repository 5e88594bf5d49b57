package com.ixtato.player.data

/** Updates a download item's state and bytes done according to [kind]. */
internal class PlaybackStateReducer(
    private val timestamp: Long,
    private val kind: Int,
) : (DownloadItem) -> DownloadItem {
    /**
     * Kinds 0 to 2 overwrite the state and reason. Any other kind only refreshes running items and
     * returns the rest unchanged.
     */
    override fun invoke(item: DownloadItem): DownloadItem = when (kind) {
        0 -> item.copy(state = "failed", reason = "busy", done = timestamp)
        1 -> item.copy(state = "paused", reason = "busy", done = timestamp)
        2 -> item.copy(state = "paused", reason = "network", done = timestamp)
        else -> if (item.state == "running") item.copy(done = timestamp) else item
    }
}
