package app.navigation

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/** Where the app is to go once home shows; going home (NavigationAction 0 and 2) clears it. */
object NavigationState {
    @JvmField
    val pendingDestination: MutableState<String?> = mutableStateOf(null)
}
