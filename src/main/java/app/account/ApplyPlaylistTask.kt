/*
 * Calls AppSettings2.applyPlaylist with the active repository when run, skipping when none exists
 * and ignoring any thrown error.
 */
package app.account

import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.CoroutineScope

class ApplyPlaylistTask : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val api = AppSettings2.activeRepository() ?: return
        try { AppSettings2.applyPlaylist(api) } catch (_: Throwable) { }
    }
}
