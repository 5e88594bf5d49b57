package app.account

import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.CoroutineScope

/**
 * Hides the member value of the group under key, or shows it again when it is hidden.
 */
fun enqueueTask(key: String, value: String): suspend CoroutineScope.() -> Unit = {
    AppSettings2.groupRepository().updateGroups({ it.copy(hidden = if (value in it.hidden) it.hidden - value else it.hidden + value) }, key)
}
