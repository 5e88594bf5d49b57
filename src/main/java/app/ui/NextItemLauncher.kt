/*
 * Writes an item to watch history, then refreshes the favorites category of the first browse
 * screen, passing the id next to the item.
 */
package app.ui

import com.ixtato.player.data.XtreamCatalogRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.ui.BrowseScreen
import app.ui.PosterItem

class NextItemLauncher(
    private val holders: Array<BrowseScreen?>,
    private val item: PosterItem,
    private val scope: CoroutineScope,
    private val fallbackClient: XtreamCatalogRepository,
    private val account: String
) {
    suspend fun run() {
        val ids = holders[0]?.itemIds() ?: emptyList()
        val index = ids.indexOf(item.key)
        // indexOf returns -1 for a missing item, so index + 1 then picks the first id. The
        // previous id is used only when there is no following one.
        val after = ids.getOrNull(index + 1)
        var nextId = after
        if (nextId == null) {
            nextId = ids.getOrNull(index - 1)
        }
        val job = scope.launch { WatchHistoryWriter(item, fallbackClient, account).run() }
        // Joining makes the refresh wait until the history write has finished.
        job.join()
        holders[0]?.let { it.refreshCategory(it.favoritesKey, nextId) }
    }
}
