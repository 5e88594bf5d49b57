/*
 * Runs a hold action and ignores its failure, then requests a home refresh on every run.
 */
package app.home

import kotlinx.coroutines.CoroutineScope

internal class RunActionCoroutine(private val owner: HomeHeroView, private val action: HoldAction) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        runCatching { action.run() }
        owner.refreshRequests.trySend(Unit)
    }
}
