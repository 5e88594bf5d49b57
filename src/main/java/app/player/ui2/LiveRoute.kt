package app.player.ui2

import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.navigation.NavController
import app.navigation.PendingItems
import app.state.NowPlaying
import app.ui.content.SeriesEncoderBase
import app.theme.ThemeColors
import com.ixtato.player.R
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.Programme
import kotlinx.coroutines.launch

/**
 * The LIVE (and, with [isCatchup], CATCHUP) tab: the live screen [BrowseFragment] of the active playlist. OK on
 * the channel playing in its mini-player opens it in the `player` route, where channel up and down zap through
 * the list the screen queued in [PendingItems]; a past programme opens through the panel's timeshift URL; a long
 * press adds the channel to the favourites or takes it out; the guide search category and SEARCH open [ChannelSearchDialog]; the rail's tabs go to [onSelectTab].
 */
@Composable
fun LiveRoute(navController: NavController, isCatchup: Boolean, onSelectTab: (String) -> Unit) {
    val context = LocalContext.current
    val client = AppSettings2.activeRepository() ?: return
    val accents = ThemeColors.LocalAccents.current
    val lastBack = remember { mutableLongStateOf(0L) }
    var liveView: BrowseFragment? = null
    val view = remember(client, isCatchup) {
        BrowseFragment(
            context, client, accents.primary.toArgb(), accents.highlight.toArgb(), isCatchup,
            onFullscreen = { item ->
                NowPlaying.url = item.url
                NowPlaying.title = item.title
                NowPlaying.key = item.key
                NowPlaying.kind = item.type
                NowPlaying.current = item
                navController.navigate("player")
            },
            onTune = { },
            onLongPress = { item ->
                AppSettings2.scope.launch { AppSettings2.userLists().updateFavorite(AppSettings2.profileKey(client.profile.id), item) }
            },
            onLocked = { Toast.makeText(context, R.string.live_channel_locked, Toast.LENGTH_SHORT).show() },
            onPlayback = { item, startMs, stopMs ->
                val streamId = item.key.removePrefix("live:").toLongOrNull()
                if (streamId != null) {
                    // The channel's own source gives the archive, as it gives its guide (EpgLoader). The programme plays
                    // as a catch-up item of its own, so its progress and the recent list stay off the channel's key.
                    val catchup = SeriesEncoderBase.catchupItem(AppSettings2.clientFor(item.src) ?: client, item, Programme(item.title, "", startMs, stopMs))
                    NowPlaying.url = catchup.url
                    NowPlaying.title = item.title
                    NowPlaying.key = catchup.key
                    NowPlaying.kind = "catchup"
                    NowPlaying.current = catchup
                    PendingItems.reset()
                    navController.navigate("player")
                }
            },
            onBack = { },
            // The "Search the guide" category and the SEARCH key open the channel and programme search; a hit on now
            // tunes its channel with the hit's category queued for zapping.
            onSearch = {
                lateinit var search: ChannelSearchDialog
                search = ChannelSearchDialog(context, client, accents.primary.toArgb(), { channels, index ->
                    liveView?.playChannel(channels[index], false)
                    PendingItems.items = channels
                    PendingItems.count = index
                }, { search.dialog.dismiss() }, { liveView?.focusCategories() })
                search.show()
            },
            onSelectTab = onSelectTab,
        ).also { liveView = it }
    }
    // Back: from the categories press-again-to-exit (catch-up goes back to LIVE), from the guide to the categories.
    val back = remember(view) { BackPressAction(view, isCatchup, onSelectTab, context, lastBack) }
    BackHandler { back.invoke() }
    AndroidView(factory = { view }, modifier = Modifier.fillMaxSize())
}
