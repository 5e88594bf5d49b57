package app.account

import com.ixtato.player.data.AppSettings
import kotlinx.coroutines.CoroutineScope

/**
 * The deletion happens only when a scope launches this block.
 */
fun deleteStringTask(key: String): suspend CoroutineScope.() -> Unit = {
    AppSettings.getSettings().deleteString(key)
}
