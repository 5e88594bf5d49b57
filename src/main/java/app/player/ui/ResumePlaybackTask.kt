package app.player.ui

import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.AppStateSync

/** Refreshes the synced app state once for the current catalog, if there is one. */
private suspend fun ResumePlaybackTask() {
    // Without a catalog, the function returns and nothing is refreshed.
    val backend = AppSettings2.getCatalog() ?: return
    AppStateSync.refreshAppState(backend, 0L)
}
