package app.guide

import kotlinx.coroutines.CoroutineScope

class FetchRailCoroutine(val host: SearchPanel, val query: String) : suspend (CoroutineScope) -> List<SearchHit> {
    /**
     * Any failure from the lookup becomes an empty list, so await() in the caller does not throw.
     */
    override suspend fun invoke(scope: CoroutineScope): List<SearchHit> = runCatching {
        host.onHitLongClick.invoke(query)
    }.getOrElse { emptyList<SearchHit>() }
}
