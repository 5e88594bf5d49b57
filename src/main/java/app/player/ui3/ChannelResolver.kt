/*
 * Syncs the repository registered for the channel name, falling back to the current repository
 * when none is registered; the scope argument is unused.
 */
package app.player.ui3

import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.CoroutineScope

internal class ChannelResolver(private val channelName: String) {
    suspend fun resolve(scope: CoroutineScope) {
        // Failures are swallowed; the result is not used.
        runCatching {
            val repository = AppSettings2.clientFor(channelName) ?: AppSettings2.getCurrentRepository()
            if (repository != null) {
                repository.sync()
            }
        }
    }
}
