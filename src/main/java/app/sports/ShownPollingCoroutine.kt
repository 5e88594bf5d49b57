package app.sports

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Every minute, while the view is shown, cancels any running refresh and starts a forced reload. */
suspend fun SportsView.ShownPollingCoroutine() {
        while (true) {
            delay(60000L)
            // While hidden, the loop keeps waiting each minute but skips the reload.
            if (isShown) {
                // The old job is cancelled before the new one is stored, so refreshJob tracks the
                // latest reload.
                refreshJob?.cancel(null)
                refreshJob = scope.launch { SportsLoadCoroutine(force = true) }
            }
        }
    }
