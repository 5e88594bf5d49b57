package app.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.Playlist
import details.ItemScreen
import player.collectActivePlaylist
import screens.DetailScreen
import screens.MessageScreen

class PlaybackRouteContent(
        private val navController: NavController,
        private val onClick: (Long) -> Unit,
        private val index: Int
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val active = collectActivePlaylist().first as Playlist?

        val id: Long = entry.arguments?.getLong("id") ?: 0L
        val src = entry.arguments?.getString("src")
        // A src that matches no known playlist falls back to the active one.
        val playlist = if (src != null) {
            AppSettings2.findPlaylist(src) ?: active
        } else active

        if (playlist == null) {
            MessageScreen("No active playlist.", null)
        } else {
            val onBack = remember(navController) {
                // The back action differs between the detail screen (index 0) and the item screen.
                NavAction(navController, if (index == 0) 10 else 11)
            }
            // Prefers the active playlist's profile; otherwise playlist.profile must be non-null
            // or this throws.
            val profileId = active?.profile?.id ?: playlist.profile!!.id

            when (index) {
                0 -> DetailScreen(playlist, id, onBack, onClick, profileId, src)
                else -> ItemScreen(playlist, id, onBack, onClick, profileId, src)
            }
        }
    }
}
