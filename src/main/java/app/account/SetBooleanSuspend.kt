package app.account

import com.ixtato.player.data.AppSettings
import kotlinx.coroutines.CoroutineScope

/**
 * Nothing is written until a scope launches the returned block.
 */
fun setBooleanTask(value: Boolean): suspend CoroutineScope.() -> Unit = {
    AppSettings.getSettings().setBoolean(value)
}
