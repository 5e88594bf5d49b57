/*
 * Builds a suspend block that clears key, then sets the secondary name to an empty string.
 */
package app.account

import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.CoroutineScope

fun resetKeyTask(key: String): suspend CoroutineScope.() -> Unit = {
    AppSettings2.getSettings().clearKey(key)
    AppSettings2.getSettings().setSecondaryName("")
}
