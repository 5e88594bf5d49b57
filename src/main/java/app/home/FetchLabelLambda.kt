package app.home

import app.navigation.CallbackHandler
import app.util.PlayerUtils
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.EpisodeResolver
import com.ixtato.player.data.EpisodeUtils
import com.ixtato.player.data.HomeItem
import com.ixtato.player.data.MediaRef
import kotlinx.coroutines.CoroutineScope

class FetchLabelLambda(
    private val rows: HomeRows,
    private val item: HomeItem,
    private val media: MediaRef,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A failed lookup counts as no match, so the fallback below still runs.
        val match = runCatching {
            EpisodeResolver.findMatchingItem(
                AppSettings2.normalizeKey(rows.accountKey),
                item.key,
                CallbackHandler(5, rows),
                "series",
                EpisodeUtils::label,
            )
        }.getOrNull()
        // Opens the resolved queue; without one, falls back to the item's own screen
        runCatching {
            // Errors while opening are swallowed, so this coroutine completes normally either way.
            if (match != null && match.hasQueue) {
                rows.openItem(match.queue, match.index)
            } else {
                PlayerUtils.dispatchItemClick(media, rows.onOpenMovie, rows.onOpenSeries)
            }
        }
    }
}
