/*
 * Builds a suspend block that passes value to setBoolean on the settings.
 */
package app.account

import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.CoroutineScope

fun setBooleanTask(value: Boolean): suspend CoroutineScope.() -> Unit = {
    AppSettings2.getSettings().setBoolean(value)
}
