/*
 * Loads and applies the active playlist when one exists, then stores the active catalog's item
 * count as the library size.
 */
package app.navigation

import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.AppStateSync

class PlaylistSizeLoader {
    suspend fun run() {
        val playlist = AppSettings2.activePlaylist()
        if (playlist != null) {
            AppStateSync.load(playlist)
            AppSettings2.applyPlaylist(playlist)
            AppSettings2.updatePlaylist(playlist, false)
        }
        // Falls back to 0 when the catalog size can't be read.
        val count = runCatching {
            AppSettings2.activeRepository().stats().count()
        }.getOrDefault(0)
        // Stored on every run, including runs with no active playlist.
        AppSettings2.setLibrarySize(count)
    }
}
