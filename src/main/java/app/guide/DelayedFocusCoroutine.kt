/*
 * Waits 150 ms, then moves input focus to the host panel's search field.
 */
package app.guide

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DelayedFocusCoroutine(val host: SearchPanel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(150)
        host.searchField.requestFocus()
    }
}
