package app.account

import com.ixtato.player.data.AppSettings
import kotlinx.coroutines.CoroutineScope

/**
 * storeFlag is not called until a scope launches this block.
 */
fun storeFlagTask(value: Boolean): suspend CoroutineScope.() -> Unit = {
    AppSettings.getSettings().storeFlag(value)
}
