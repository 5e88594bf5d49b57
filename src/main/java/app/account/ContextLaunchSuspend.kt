package app.account

import app.navigation.SyncScheduleCoroutine
import com.ixtato.player.data.AppSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Sync launches only after the int is stored, on another scope, unawaited.
 */
fun CategoryListBody.applyIntSettingTask(value: Int): suspend CoroutineScope.() -> Unit = {
    AppSettings.getSettings().setIntValue(value)
    val context = context
    AppSettings.getScope().launch { SyncScheduleCoroutine(context) }
}
