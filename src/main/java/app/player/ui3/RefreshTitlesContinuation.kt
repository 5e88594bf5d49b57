/*
 * Re-resolves the channel's series episode. If that channel is still the pending item at the
 * current index, it replaces the pending list with the refreshed one, points the index,
 * now-playing fields and saved position at the matching entry, and calls setFlag with the loading
 * flag and true. A null or failed lookup shows a toast. A refresh that finishes after the index
 * has moved to another item changes nothing.
 */
package app.player.ui3

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.player.navigation.MainDestination
import app.player.nowplaying.ButtonComposable
import app.playback.StreamPlayer
import app.navigation.PendingItems
import com.ixtato.player.R
import com.ixtato.player.data.ApiClient
import com.ixtato.player.data.Credentials
import com.ixtato.player.data.LanguageTrackResolver
import com.ixtato.player.data.StreamItem

internal suspend fun refreshTitles(context: Context,
    channel: StreamItem,
    seriesId: Long,
    server: ApiClient,
    credentials: Credentials,
    indexState: MutableIntState,
    playerHolder: StreamPlayer,
    lastPlayedState: MutableState<Pair<String, Long>?>,
    counterState: MutableIntState,
    pendingState: MutableState<PendingChannel?>,
    loadingFlag: MutableState<Boolean>) {
    // Any exception from the resolver becomes null and is reported as no stream.
    val result = runCatching {
        LanguageTrackResolver.resolveSeriesMatch(server, credentials, channel.season, channel.episode,
            channel.seriesKey, "series") { }
    }.getOrNull()
    if (result == null) {
        Toast.makeText(context, context.getString(R.string.player_refresh_no_stream), Toast.LENGTH_SHORT).show()
    } else {
        if (PendingItems.items.getOrNull(indexState.intValue)?.key ==
            channel.key) {
            val (refreshedTitles, matchIndex) = result
            val match = refreshedTitles[matchIndex]
            val freshUrl = match.url
            // A failed position read falls back to seriesId; negative values are clamped to 0.
            val position = runCatching { playerHolder.player.currentPosition }.getOrDefault(seriesId)
            lastPlayedState.value = freshUrl to maxOf(position, 0L)
            PendingItems.items = refreshedTitles
            PendingItems.count = matchIndex
            indexState.intValue = matchIndex
            // The counter changes on every applied refresh, even when matchIndex equals the
            // previous index.
            counterState.intValue++
            ButtonComposable.currentUrl = match.url
            ButtonComposable.currentTitle = match.title
            ButtonComposable.currentKey = match.key
            ButtonComposable.currentType = match.type
            pendingState.value = null
            MainDestination.setFlag(loadingFlag, true)
        }
    }
}
