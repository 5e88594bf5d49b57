/*
 * Initializes settings, then connects and selects the active repository and turns its enabled flag
 * off if the stored snapshot says it is enabled; without an active repository nothing else
 * happens.
 */
package app.navigation

import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.CoroutineScope

internal fun ignoreItemFunction(): suspend CoroutineScope.() -> Unit = {
    AppSettings2.initialize()
    val client = AppSettings2.activeRepository()
    if (client != null) {
        AppSettings2.connect(client)
        AppSettings2.selectClient(client)
        if (AppSettings2.settings().loadSnapshot().isEnabled()) {
            AppSettings2.setEnabled(client, false)
        }
    }
}
