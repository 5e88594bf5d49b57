/*
 * Records the given query in the recent repository's search history when the coroutine runs.
 */
package app.guide

import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.CoroutineScope

class ChannelQueryCoroutine(val query: String) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        AppSettings2.recentRepository().addSearch(query)
    }
}
