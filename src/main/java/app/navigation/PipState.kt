package app.navigation

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Process-wide state of what is being watched (also called `ControlFlags` by older callers):
 * the watched title the player publishes, and the server's kick and message texts that the
 * heartbeat loop ([heartbeatHandler]) sets for the screens to show.
 */
object PipState {
    /** The title being watched, or null when nothing plays. */
    @Volatile
    var watching: Watching? = null

    /** The server's kick text; while it is set, no heartbeat is sent. */
    val kickMessage: MutableState<String?> = mutableStateOf(null)

    /** A server message waiting to be shown. */
    val pendingMessage: MutableState<String?> = mutableStateOf(null)

    fun currentWatching(): Watching? = watching
}
