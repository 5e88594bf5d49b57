package app.navigation

import app.playback.PlaybackSession
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.EpisodeResolver
import com.ixtato.player.data.MediaRef
import kotlinx.coroutines.flow.first

class PlaybackLauncher(
    private val onSelected: (MediaRef) -> Unit,
    private val screenName: String
) {
    /**
     * On the Home screen, plays the pending Continue Watching item once. A stored item with that
     * id that is not live is played as itself; otherwise the matching episode is looked up among
     * the resolved series entries, its queue is seeded into [RowViewHolder] and it is played.
     * Failures are swallowed.
     */
    suspend fun launch() {
        val pending = LauncherState.pendingContinueId
        val id = pending.value
        // Only the Home screen consumes the pending id; elsewhere it stays set.
        if (screenName != "home" || id == null) return
        // Cleared before any lookup, so the pending item is consumed once even when no match is
        // found or a step throws.
        pending.value = null
        // Any failure in the lookup or play steps is swallowed, and nothing retries because the
        // pending id is already null.
        runCatching {
            val profile = AppSettings2.profileStore().activeProfile() ?: return@runCatching
            val playlistId = profile.playlistId ?: return@runCatching
            val stored = AppSettings2.catalogDao().continueItems(AppSettings2.scopedKey(playlistId)).first()

            // A stored item that is not live is played as itself.
            stored.firstOrNull { it.key == id && it.type != "live" }?.let {
                onSelected(it)
                return@runCatching
            }

            // Otherwise look the id up among the resolved series entries.
            val credentials = AppSettings2.credentials()
            val entries = EpisodeResolver.loadContinue(
                AppSettings2.scopedKey(playlistId),
                SeriesFetcher(credentials, 0),
                "series"
            )
            val hit = entries.firstOrNull { it.isEpisode && it.media.key == id } ?: return@runCatching
            // The queue and start index are set before the seeded event and playback, so listeners
            // see the new queue.
            RowViewHolder.queue = hit.queue
            // A negative start index is clamped to 0, so -1 starts the queue at its first entry.
            RowViewHolder.startIndex = hit.startIndex.coerceAtLeast(0)
            QueueEvents.onQueueSeeded()
            PlaybackSession.pendingArt = PlaybackArt(
                hit.media.key,
                hit.media.seriesId,
                null,
                hit.media.logoUrl?.trim()?.takeIf { it.isNotEmpty() }
            )
            onSelected(hit.media)
        }
    }
}
