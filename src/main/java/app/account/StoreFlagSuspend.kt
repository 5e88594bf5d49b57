/*
 * Builds a suspend block that passes value to storeFlag on the settings.
 */
package app.account

import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.CoroutineScope

fun storeFlagTask(value: Boolean): suspend CoroutineScope.() -> Unit = {
    AppSettings2.getSettings().storeFlag(value)
}
