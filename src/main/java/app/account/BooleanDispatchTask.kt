/*
 * Coroutine task that passes its fixed Boolean to the settings store's setFlag when invoked.
 */
package app.account

import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.CoroutineScope

class BooleanDispatchTask(private val v: Boolean) : suspend (CoroutineScope) -> Unit { override suspend fun invoke(scope: CoroutineScope) { AppSettings2.settingsStore().setFlag(v) } }
