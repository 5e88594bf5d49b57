package app.navigation

import androidx.media3.ui.PlayerView

/** The player view the player route made last; null before it has made one. */
object PlayerViewHolder {
    @Volatile var playerView: PlayerView? = null
}
