/*
 * Polls the server during playback and turns heartbeat responses into UI state. Every 15 seconds
 * it reads the current item, picks that source's repository or else the active one, and sends a
 * heartbeat. A kick response sets the kick message. A message response shows the message once per
 * id and then launches a second heartbeat carrying that id on the given scope.
 */
package app.navigation

import android.content.Context
import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal fun heartbeatHandler(
    context: Context,
    seenMessageIds: MutableSet<String>,
    scope: CoroutineScope,
    token: String
): suspend CoroutineScope.() -> Unit = {
    // Sends a heartbeat every 15 seconds while something is being watched.
    while (true) {
        delay(15000L)
        val watching = PipState.currentWatching()
        // Skips the round while nothing plays or a kick is already shown, so no heartbeats are
        // sent after a kick until it is cleared.
        if (watching == null || PipState.kickMessage.value != null) {
            continue
        }
        val client = AppSettings2.clientFor(watching.src) ?: AppSettings2.activeRepository() ?: continue
        val response = runCatching { client.sendHeartbeat(token, "", watching.streamId) }.getOrNull()
        if (response != null) {
            when (response.action) {
                "kick" -> {
                    PipState.kickMessage.value = response.message ?: context.getString(2131558825)
                }
                "message" -> {
                    val messageId = response.message_id ?: ""
                    // add returns false for an id already in the set, so a repeated id is not
                    // shown twice; messages with an empty id are always shown.
                    if (messageId.isEmpty() || seenMessageIds.add(messageId)) {
                        PipState.pendingMessage.value = response.message
                    }
                    if (messageId.isNotEmpty()) {
                        scope.launch(block = heartbeatCall(client, watching, token, messageId))
                    }
                }
            }
        }
    }
}
