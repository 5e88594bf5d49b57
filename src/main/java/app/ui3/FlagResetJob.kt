package app.ui3

import L.d0_2
import N4.F_2

internal suspend fun FlagResetJob(pending: d0_2<Boolean>, shownState: d0_2<Boolean>) {
  // Does nothing unless the flag is pending and not already shown.
  if (!pending.value || shownState.value) return
  F_2.j(8000L)
  shownState.value = true
  pending.value = false
}
