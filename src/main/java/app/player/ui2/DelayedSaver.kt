package app.player.ui2

import kotlinx.coroutines.delay

/** After a short delay selects [group] and loads its channels. */
class DelayedSaver(
    private val controller: app.player.ui2.BrowseFragment,
    private val group: String,
) {
    suspend fun run() {
        delay(200L)
        // The category is selected before its channels load.
        controller.selectCategory(group)
        controller.loadChannelsFor(group)
    }
}
