/*
 * Clears every stored search in the recent repository, then returns input focus to the host
 * panel's search field.
 */
package app.guide

import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.CoroutineScope

class FocusRailCoroutine(val host: SearchPanel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        AppSettings2.recentRepository().clearSearches()
        host.searchField.requestFocus()
    }
}
