/*
 * When enabled, saves the pending item at the cache's index as a recent item under the active
 * profile's normalized key.
 */
package app.player.ui3

import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.CoroutineScope
import app.navigation.PendingItems

internal class FavoriteSyncJob(private val enabled: Boolean, private val cache: L.i0_2) {
    suspend fun run(scope: CoroutineScope) {
        if (!enabled) return
        // A missing item or profile ends the job without saving.
        val item = PendingItems.items.getOrNull(cache.k()) ?: return
        val profile = AppSettings2.profileStore().activeProfile() ?: return
        // Failures while saving are swallowed.
        runCatching {
            val favorites = AppSettings2.userLists()
            val key = AppSettings2.normalizeKey(profile.id)
            favorites.saveRecentItem(key, item)
        }
    }
}
