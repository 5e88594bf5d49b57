/*
 * Builds a suspend block that calls removeInt with id on the settings.
 */
package app.account

import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.CoroutineScope

fun removeIntTask(id: Int): suspend CoroutineScope.() -> Unit = {
    AppSettings2.getSettings().removeInt(id)
}
