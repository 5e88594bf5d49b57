package app.navigation

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/** The dialog shown over the current screen ([active]) and the one waiting to be shown ([pending]); null for none. */
object OverlayState {
    val active: MutableState<Any?> = mutableStateOf(null)
    val pending: MutableState<Any?> = mutableStateOf(null)
}
