/*
 * Passes an empty string to the settings store's setStringAndWait when the task is invoked.
 */
package app.account

import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.CoroutineScope

class EmptyStringTask : suspend (CoroutineScope) -> Unit { override suspend fun invoke(scope: CoroutineScope) { AppSettings2.settingsStore().setStringAndWait("") } }
