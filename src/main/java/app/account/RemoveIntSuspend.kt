package app.account

import com.ixtato.player.data.AppSettings
import kotlinx.coroutines.CoroutineScope

/**
 * removeInt runs only once a scope launches the returned block.
 */
fun removeIntTask(id: Int): suspend CoroutineScope.() -> Unit = {
    AppSettings.getSettings().removeInt(id)
}
