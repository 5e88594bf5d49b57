/*
 * Coroutine task that passes its fixed Int to the settings store's setIntValue when invoked.
 */
package app.account

import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.CoroutineScope

class IntDispatchTask(private val v: Int) : suspend (CoroutineScope) -> Unit { override suspend fun invoke(scope: CoroutineScope) { AppSettings2.settingsStore().setIntValue(v) } }
