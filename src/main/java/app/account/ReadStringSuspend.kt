/*
 * Builds a suspend block calling AppSettings2.readString for key; any result is dropped.
 */
package app.account

import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.CoroutineScope

fun readStringTask(key: String): suspend CoroutineScope.() -> Unit = {
    AppSettings2.readString(key)
}
