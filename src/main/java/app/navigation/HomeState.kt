package app.navigation

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/** State the home route shares: the channel selected in it and the listener its refresh effect set (null when none). */
object HomeState {
    val selectedChannel: MutableState<Any?> = mutableStateOf(null)
    /** The player's "still watching?" clock mark (CallbackHandler 9): [PipState.touchCallback], run on every key and touch. */
    var refreshListener: Runnable? by PipState::touchCallback
}
