/*
 * Builds a suspend block that passes value to applyFlag on the settings; nothing runs until a
 * caller invokes it.
 */
package app.account

import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.CoroutineScope

fun applyFlagTask(value: Boolean): suspend CoroutineScope.() -> Unit = {
    AppSettings2.getSettings().applyFlag(value)
}
