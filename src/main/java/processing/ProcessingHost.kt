package processing

import androidx.compose.runtime.State

/** A screen whose work state a composable reads (`ActionRunner` label 13 reads it); nothing built implements it yet. */
interface ProcessingHost {
    val contextState: State<Any?>
}
