package app.navigation

import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.CoroutineScope

internal fun sessionCheck(watching: Watching): suspend CoroutineScope.() -> Unit = {
    runCatching {
        // Errors from the lookup or endSession are swallowed; nothing is reported.
        val client = AppSettings2.clientFor(watching.sourceId) ?: AppSettings2.activeRepository()
        client?.endSession()
    }
}
