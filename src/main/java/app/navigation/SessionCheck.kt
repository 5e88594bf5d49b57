/*
 * Builds a block that reports that watching stopped, through the item's source repository or else
 * the active one, and ignores any failure.
 */
package app.navigation

import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.CoroutineScope

internal fun sessionCheck(watching: Watching): suspend CoroutineScope.() -> Unit = {
    runCatching {
        val client = AppSettings2.clientFor(watching.src) ?: AppSettings2.activeRepository()
        client?.sendWatchStop()
    }
}
