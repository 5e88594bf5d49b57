/*
 * Refreshes the app's watch-next data once and swallows any exception the update throws.
 */
package app.navigation

import com.ixtato.player.App
import app.watchnext.WatchNextUpdater

class AppInitTask(private val app: App) {
    suspend fun run() {
        // Failures are ignored.
        runCatching { WatchNextUpdater.updateWatchNext(app) }
    }
}
