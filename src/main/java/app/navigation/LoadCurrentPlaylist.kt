package app.navigation

import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.Playlist

/**
 * Loads the currently active playlist.
 */
class LoadCurrentPlaylist {
    /**
     * Null when no playlist is active; callers must handle that case.
     */
    suspend fun run(): Playlist? = AppSettings2.activePlaylist()
}
