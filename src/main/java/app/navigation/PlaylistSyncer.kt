package app.navigation

import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.AppStateSync

/**
 * Syncs the catalog of the currently active playlist.
 */
class PlaylistSyncer {
    suspend fun run() {
        // Nothing syncs without an active playlist; the sync is forced but skips a full scan.
        val playlist = AppSettings2.activePlaylist() ?: return
        AppStateSync.sync(playlist, force = true, fullScan = false)
    }
}
