package app.navigation

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

/** Where the moveable overlay stands on the screen, in pixels; NavLambda (opcode 0) reads it as an offset. */
object OverlayOffset {
    val x: MutableIntState = mutableIntStateOf(0)
    val y: MutableIntState = mutableIntStateOf(0)
}
