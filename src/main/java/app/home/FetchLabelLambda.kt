/*
 * Loads "series" resume episodes for the current profile and takes the first whose ref key equals
 * the item's key. It then opens that match's queue at its index through the rows, or opens the
 * media through the shared movie and series openers.
 */
package app.home

import app.util.PlayerUtils
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.HomeItem
import com.ixtato.player.data.MediaRef
import com.ixtato.player.data.ResumeRepository
import kotlinx.coroutines.CoroutineScope

class FetchLabelLambda(
    private val rows: HomeRows,
    private val item: HomeItem,
    private val media: MediaRef,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Any failure while loading is swallowed and treated as no match, so the fallback open
        // still runs.
        val match = runCatching {
            ResumeRepository.loadEpisodes(
                AppSettings2.profileKey(rows.accountKey),
                AppSettings2::canResolveOwnPlaybackWithoutDonor,
                "series",
                30, null,
            ).firstOrNull { it.ref.key == item.key }
        }.getOrNull()
        // Opens the resolved queue; without one, falls back to the item's own screen
        runCatching {
            // Exceptions from either open call are caught by the enclosing runCatching and
            // discarded.
            if (match != null && match.hasQueue) {
                rows.openItem(match.queue, match.index)
            } else {
                PlayerUtils.openItem(media, rows.onOpenMovie, rows.onOpenSeries)
            }
        }
    }
}
