package app.navigation

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/** The two items a screen keeps the focus on across recompositions; null when none is kept. */
object FocusLocals {
    val primary: MutableState<Any?> = mutableStateOf(null)
    val secondary: MutableState<Any?> = mutableStateOf(null)
}
