package app.navigation

import com.ixtato.player.data.ApiClient
import kotlinx.coroutines.CoroutineScope

/**
 * Builds a one-shot heartbeat carrying messageId for the watched item.
 */
internal fun heartbeatCall(
    client: ApiClient,
    watching: Watching,
    token: String,
    messageId: String
): suspend CoroutineScope.() -> Unit = {
    // Failures are ignored; the response is not used.
    runCatching { client.heartbeat(token, messageId, watching.id) }
}
