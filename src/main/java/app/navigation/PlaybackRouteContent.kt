package app.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import app.player.ui3.LiveChannelStopper
import kotlinx.coroutines.CoroutineScope
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.XtreamCatalogRepository
import details.ItemScreen
import app.state.NowPlaying
import com.ixtato.player.data.MediaRef
import app.navigation.NavigationAction
import screens.DetailScreen
import screens.MessageScreen

class PlaybackRouteContent(
        private val navController: NavController,
        private val onClick: (Any?) -> Unit,
        private val index: Int
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val active: XtreamCatalogRepository? = AppSettings2.activeRepository()

        val id: Long = entry.arguments?.getLong("id") ?: 0L
        val src = entry.arguments?.getString("src")
        // A src that matches no known playlist falls back to the active one.
        val playlist = if (src != null) {
            AppSettings2.clientFor(src) ?: active
        } else active

        if (playlist == null) {
            MessageScreen("No active playlist.", null)
        } else {
            val onBack = remember(navController) {
                // The back action differs between the detail screen (index 0) and the item screen.
                NavigationAction(navController, if (index == 0) 10 else 11)
            }
            // Prefers the active playlist's profile; otherwise playlist.profile must be non-null
            // or this throws.
            val profileId = active?.profile?.id ?: playlist.profile!!.id

            when (index) {
                0 -> {
                    // A film's route stops a live channel that still plays behind it (a film's own session is left).
                    LaunchedEffect(Unit, block = LiveChannelStopper(PlayerHolder.player?.currentStream?.isLive == false, null) as suspend CoroutineScope.() -> Unit)
                    DetailScreen(playlist, id, onBack, onClick, profileId, src)
                }
                else -> ItemScreen(playlist, id, onBack, onClick, profileId, src)
            }
        }
    }
}

/**
 * What Play on a detail route hands over: the item plays on the player route, after the queue of
 * [PendingItems] when it is one of them (an episode of the season the series route queued).
 */
class PlayItemAction(private val navController: NavController) : (Any?) -> Unit {
    override fun invoke(item: Any?) {
        val ref = item as MediaRef
        // An episode's route puts its season in PendingItems first; anything else plays alone.
        val index = PendingItems.items.indexOfFirst { (it as? MediaRef)?.key == ref.key }
        if (index >= 0) PendingItems.count = index else PendingItems.reset()
        NowPlaying.current = ref
        NowPlaying.url = ref.url
        NowPlaying.title = ref.title
        NowPlaying.key = ref.key
        NowPlaying.kind = ref.type
        navController.navigate("player")
    }
}
