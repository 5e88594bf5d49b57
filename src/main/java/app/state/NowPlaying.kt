package app.state

import com.ixtato.player.data.StreamItem

/**
 * What the player route is to play next: the stream's URL, title and key, its kind ("live" for a channel), and
 * the queue item it came from. The screens set it before navigating to "player".
 */
object NowPlaying {
    @Volatile var url: String? = null
    @Volatile var title: String? = null
    @Volatile var key: String? = null
    @Volatile var kind: String? = null
    @Volatile var current: StreamItem? = null
    /** Artwork of the title handed to the player (set by the home rows before onPlay). */
    @Volatile var art: app.navigation.PlaybackArt? = null
}
