/*
 * Builds a coroutine block that passes each settings update to UpdateCollector.
 */
package app.navigation

import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.CoroutineScope

internal fun resolveEpisodeBlock(): suspend CoroutineScope.() -> Unit = {
    AppSettings2.settings().updates().collect(UpdateCollector)
}
