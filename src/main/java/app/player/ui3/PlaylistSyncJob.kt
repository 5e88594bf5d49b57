/*
 * Suspends while the owning guide view reloads its content.
 */
package app.player.ui3

import kotlinx.coroutines.CoroutineScope

internal class PlaylistSyncJob(private val owner: GuideView) {
    suspend fun run(scope: CoroutineScope) {
        owner.reloadContent()
    }
}
