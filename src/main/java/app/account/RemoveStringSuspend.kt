/*
 * Builds a suspend block that calls removeString for key on the settings.
 */
package app.account

import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.CoroutineScope

fun removeStringTask(key: String): suspend CoroutineScope.() -> Unit = {
    AppSettings2.getSettings().removeString(key)
}
