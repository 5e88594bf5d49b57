package app.player.ui2

import app.navigation.PlayerHolder
import kotlinx.coroutines.delay

/** Every 30 seconds shows the programme title of the current channel again. */
class RefreshTimer(
    private val controller: app.player.ui2.BrowseFragment,
) {
    suspend fun run() {
        while (true) {
            // The delay comes first, so the first refresh is 30 s after start. The loop ends only
            // on cancellation.
            delay(30000L)
            // Skipped while no channel is cached.
            PlayerHolder.cachedSettings?.let { controller.showProgrammeTitle(it) }
        }
    }
}
