package app.account

import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.SetToggleMapper
import kotlinx.coroutines.CoroutineScope

/**
 * Wraps value in a SetToggleMapper before updating groups under key.
 */
fun enqueueTask(key: String, value: String): suspend CoroutineScope.() -> Unit = {
    AppSettings2.groupRepository().updateGroups(SetToggleMapper(value, 0), key)
}
