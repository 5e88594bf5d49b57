package app.account

import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.CoroutineScope

/**
 * Writes v through the settings store's setStringAndWait when run.
 */
class StringDispatchTask(private val v: String) : suspend (CoroutineScope) -> Unit { override suspend fun invoke(scope: CoroutineScope) { AppSettings2.settingsStore().setStringAndWait(v) } }
