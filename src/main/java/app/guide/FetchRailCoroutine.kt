package app.guide

import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

class FetchRailCoroutine(val host: SearchPanel, val query: String) : suspend (CoroutineScope) -> List<SearchHit> {
    /**
     * Any failure other than cancellation from the lookup becomes an empty list, so await() in the
     * caller does not throw.
     */
    override suspend fun invoke(scope: CoroutineScope): List<SearchHit> = runCatching {
        AppSettings2.activeRepository()?.let { GuideProgramsLoader(it).load(query) }.orEmpty()
    }.getOrElse { if (it is CancellationException) throw it; emptyList<SearchHit>() }
}
