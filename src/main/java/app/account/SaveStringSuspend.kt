/*
 * Builds a suspend block that passes value to saveString on the settings.
 */
package app.account

import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.CoroutineScope

fun saveStringTask(value: String): suspend CoroutineScope.() -> Unit = {
    AppSettings2.getSettings().saveString(value)
}
