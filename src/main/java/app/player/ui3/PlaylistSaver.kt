package app.player.ui3

import com.ixtato.player.data.AppClock
import com.ixtato.player.data.StreamItem

internal suspend fun savePlaylist(sessionName: String,
    channel: StreamItem) {
    // The session name is turned into a playlist key before the channel is added.
    AppClock.playlists().addItem(AppClock.playlistKey(sessionName), channel)
}
