package app.account

import com.ixtato.player.data.AppSettings
import kotlinx.coroutines.CoroutineScope

/**
 * Any value readString returns is dropped; the block yields Unit.
 */
fun readStringTask(key: String): suspend CoroutineScope.() -> Unit = {
    AppSettings.readString(key)
}
