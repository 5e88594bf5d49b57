/*
 * Loads the home rows for a HomeHeroView and then follows its refresh requests until that loop
 * ends. Both stages log and swallow ordinary failures, but rethrow cancellation so the coroutine
 * can stop.
 */
package app.home

import kotlinx.coroutines.CoroutineScope
import metrics.Logger
import java.util.concurrent.CancellationException

internal class LoadHomeCoroutine(private val owner: HomeHeroView) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // The wait passed on is shorter when the view has no items yet.
            owner.channelSource.scheduleLayout(if (owner.items.isEmpty()) 1500L else 4000L, ApiResponse(owner, 3))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Logger.log("home", "rows failed: $e")
        }
        // Set even after a failed load, so the empty-state text shows that loading has finished.
        owner.loaded = true
        owner.updateEmptyText()
        // With nothing loaded, a pending hero focus is dropped and focus moves to the side menu's
        // HOME entry.
        if (owner.pendingFocus != null && owner.items.isEmpty()) {
            owner.pendingFocus = null
            owner.cancelHeroFocus()
            owner.sideMenu.select("HOME")
        }
        try {
            owner.channelSource.syncRows(owner.refreshRequests, ApiResponse(owner, 4))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Logger.log("home", "follow stopped: $e")
        }
    }
}
