package app.account

import com.ixtato.player.data.AppSettings
import kotlinx.coroutines.CoroutineScope

/**
 * Clears the key first, then resets the secondary name, in sequence.
 */
fun resetKeyTask(key: String): suspend CoroutineScope.() -> Unit = {
    AppSettings.getSettings().clearKey(key)
    AppSettings.getSettings().setSecondaryName("")
}
