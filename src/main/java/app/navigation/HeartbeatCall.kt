package app.navigation

import com.ixtato.player.data.XtreamCatalogRepository
import kotlinx.coroutines.CoroutineScope

/**
 * Builds a one-shot heartbeat carrying messageId for the watched item.
 */
internal fun heartbeatCall(
    client: XtreamCatalogRepository,
    watching: Watching,
    token: String,
    messageId: String
): suspend CoroutineScope.() -> Unit = {
    // Failures are ignored; the response is not used.
    runCatching { client.sendHeartbeat(token, messageId, watching.streamId) }
}
