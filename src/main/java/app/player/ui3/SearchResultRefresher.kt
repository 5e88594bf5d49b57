/*
 * Collects the favorites flow for the normalized query value into the target holder, suspending
 * while it collects; a null value skips this.
 */
package app.player.ui3

import com.ixtato.player.data.AppSettings2
import flows.StateCollector
import kotlinx.coroutines.CoroutineScope

internal class SearchResultRefresher(private val query: L.d0_2, private val target: L.d0_2) {
    suspend fun refresh(scope: CoroutineScope) {
        val value = query.value as String?
        if (value != null) {
            val flow = AppSettings2.userLists().watchFavorites(AppSettings2.normalizeKey(value))
            flow.collect(StateCollector(6, target))
        }
    }
}
