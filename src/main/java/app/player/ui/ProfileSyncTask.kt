/*
 * Loads the stored catalog source and, only when one exists, refreshes app state from it, passing
 * 0L.
 */
package app.player.ui

import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.AppStateSync
import kotlinx.coroutines.CoroutineScope

class ProfileSyncTask : SuspendAction {
    override suspend fun invoke(scope: CoroutineScope) {
        val source = AppSettings2.loadCatalog()
        if (source != null) {
            AppStateSync.refreshAppState(source, 0L)
        }
    }
}
