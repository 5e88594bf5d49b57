/*
 * Builds a suspend block that calls deleteString for key on the settings.
 */
package app.account

import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.CoroutineScope

fun deleteStringTask(key: String): suspend CoroutineScope.() -> Unit = {
    AppSettings2.getSettings().deleteString(key)
}
