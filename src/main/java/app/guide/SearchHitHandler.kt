/*
 * Routes a chosen SearchHit by its type string. Guide entries airing now launch a GuideRefresher,
 * and later guide entries launch a FavoriteAdder, both on the shared scope. Movies and series go
 * to their selection callbacks. Every other type becomes a live StreamItem that either plays at
 * once or waits behind PinPolicy. The class is itself a (SearchHit) -> Unit, so it can be passed
 * wherever a click lambda is expected.
 */
package app.guide

import android.content.Context
import androidx.compose.runtime.MutableState
import com.ixtato.player.data.GroupOverride
import com.ixtato.player.data.PinPolicy
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.StreamItem
import com.ixtato.player.data.XtreamCatalogRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SearchHitHandler(
    private val onMovieSelected: (Long, String?) -> Unit,
    private val onSeriesSelected: (Long, String?) -> Unit,
    private val channelSource: XtreamCatalogRepository,
    private val profileIdState: MutableState<String>,
    private val settingsState: MutableState<GroupOverride>,
    private val hitSelection: MutableState<(() -> Unit)?>,
    private val scope: CoroutineScope,
    private val onPlay: (StreamItem) -> Unit,
    private val context: Context
) : (SearchHit) -> Unit {
    override fun invoke(hit: SearchHit) {
        // The guide is read once. A guide type whose guide is null does nothing and returns.
        val guide = hit.guide
        when (hit.type) {
            "guide_now" -> {
                // Runs in a coroutine, so invoke returns before the refresh finishes.
                if (guide != null) scope.launch { GuideRefresher(channelSource, guide, profileIdState, settingsState, hitSelection, onPlay).refresh() }
                return
            }
            "series" -> {
                // The hit's src goes along with the id, so the receiver knows which source the
                // title came from.
                onSeriesSelected.invoke(hit.id, hit.src)
                return
            }
            "movie" -> {
                onMovieSelected.invoke(hit.id, hit.src)
                return
            }
            "guide_tomorrow", "guide_later" -> {
                if (guide != null) scope.launch { FavoriteAdder(guide, channelSource, context).add() }
                return
            }
            else -> {
                // Any other type is played as a live channel.
                val channelProvider = AppSettings2.clientFor(hit.src) ?: channelSource
                // The key has the form "live:<id>", for example "live:42", and the lock check reads it.
                val stream = StreamItem(key = "live:${hit.id}", title = hit.name, icon = hit.image, url = channelProvider.getLiveUrl(hit.id), type = "live", src = hit.src, isAdult = hit.isAdult)
                // Wrapping playback in a lambda lets the same action either run now or be stored
                // for later.
                val play = { onPlay(stream) }
                // A locked channel is parked until it is unlocked; otherwise it plays right away.
                if (PinPolicy.isPinRequired(profileIdState.value, hit.isAdult, stream.key, hit.catId, settingsState.value)) {
                    // Only one action is held, so a second locked hit replaces the first before it
                    // is unlocked.
                    hitSelection.value = play
                } else {
                    play()
                }
                return
            }
        }
    }
}
