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

    /** Runs on every key press and touch (the player's controls use it to stay awake). */
    @Volatile
    var touchCallback: Runnable? = null

    /** Gets the key code of each key press while no overlay is open; true when it took the key. */
    @Volatile
    var keyHandler: ((Int) -> Boolean)? = null

    /** The overlay open above the screen, if any; keys then go to it. */
    val overlayTag: MutableState<String?> = mutableStateOf(null)

    /** Set while the activity shows in picture-in-picture. */
    val inPip: MutableState<Boolean> = mutableStateOf(false)

    /** Set by the player while picture-in-picture may be entered on leaving. */
    val pipEnabled: MutableState<Boolean> = mutableStateOf(false)

    /** The playing video's width to height, for the picture-in-picture window; 16:9 when unknown. */
    @Volatile
    var aspectRatio: Pair<Int, Int>? = null

    /** Whether the activity is between onResume and onStop. */
    @Volatile
    var resumed: Boolean = false
}
