/*
 * Builds a suspend block calling fetchNormal for key; any result is discarded.
 */
package app.account

import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.CoroutineScope

fun loadStringTask(key: String): suspend CoroutineScope.() -> Unit = {
    AppSettings2.getSettings().fetchNormal(key)
}
