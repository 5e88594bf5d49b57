/*
 * Does nothing unless the flag is pending and not yet shown; otherwise, after 8000 ms, it marks
 * the flag shown and clears pending.
 */
package app.ui3

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun FlagResetJob(pending: MutableState<Boolean>, shownState: MutableState<Boolean>) {
  if (!pending.value || shownState.value) return
  delay(8000L)
  shownState.value = true
  pending.value = false
}
