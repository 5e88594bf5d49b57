/*
 * Builds a suspend block that stores value as an int setting, then starts SyncScheduleCoroutine in
 * a separate launch on AppSettings2's scope, so the block returns without waiting for the sync.
 */
package app.account

import app.navigation.SyncScheduleCoroutine
import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The receiver's context is copied into a local before launching so the sync coroutine uses that
 * value.
 */
fun CategoryListBody.applyIntSettingTask(value: Int): suspend CoroutineScope.() -> Unit = {
    AppSettings2.getSettings().setIntValue(value)
    val context = context
    AppSettings2.getScope().launch { SyncScheduleCoroutine(context) }
}
