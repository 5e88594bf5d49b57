/*
 * Runs the watch-next update for the app and discards any exception so startup continues.
 */
package app.navigation

import com.ixtato.player.App
import app.watchnext.WatchNextUpdater

class AppStartupTask(private val app: App) {
    suspend fun run() {
        // Failures are ignored.
        runCatching { WatchNextUpdater.updateWatchNext(app) }
    }
}
