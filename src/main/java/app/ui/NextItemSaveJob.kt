/*
 * Saves watch progress for an item under the normalized account, then refreshes the continue
 * category of the first browse screen with the id next to the item.
 */
package app.ui

import com.ixtato.player.data.AppSettings2
import java.util.concurrent.ConcurrentHashMap
import app.ui.BrowseScreen
import app.ui.PosterItem

class NextItemSaveJob(
    private val holders: Array<BrowseScreen?>,
    private val item: PosterItem,
    private val account: String,
    private val nextItemLauncher: ConcurrentHashMap<String, Pair<String?, PosterItem?>>
) {
    suspend fun run() {
        val ids = holders[0]?.itemIds() ?: emptyList()
        val index = ids.indexOf(item.key)
        val after = ids.getOrNull(index + 1)
        // The following id is preferred and the previous id is the fallback; both are null for an
        // empty list.
        var nextId = after
        if (nextId == null) {
            nextId = ids.getOrNull(index - 1)
        }
        val repository = AppSettings2.progressRepository()
        val normalizedAccount = AppSettings2.profileKey(account)
        var key = item.key
        // A pending entry may redirect the progress to another key
        val pending = nextItemLauncher.remove(key)
        if (pending != null) {
            val replacement = pending.first
            if (replacement != null) {
                key = replacement
            }
        }
        repository.saveProgress(normalizedAccount, key)
        holders[0]?.let { it.refreshCategory(it.continueKey, nextId) }
    }
}
