/*
 * Runs only when enabled and stalled. After five N4.F_2.j(1_000L) calls, if the media URL is
 * unchanged, it either bumps retryAttemptsCounter under back-off or advances retryAttempts, loads
 * that PendingItems entry into ButtonComposable, clears the URL and sets stopRequested.
 */
package app.player.ui3

import app.navigation.PendingItems
import app.player.state.ButtonComposable
import app.util.AppContextHelper
import com.ixtato.player.data.RefreshThrottle

suspend fun CountdownRetryJob(
    enabled: Boolean,
    stalled: Boolean,
    prefs: RefreshThrottle,
    currentMediaUrl: L.d0_2,
    retryAttempts: L.i0_2,
    retryAttemptsCounter: L.i0_2,
    stopRequested: L.d0_2
) {
    if (!enabled || !stalled) return
    val previousUrl = currentMediaUrl.value as String?
    repeat(5) {
        N4.F_2.j(1_000L)
    }
    // A cleared or changed URL leaves every counter and field unchanged.
    if ((currentMediaUrl.value as String?) == null || (currentMediaUrl.value as String?) != previousUrl) return
    if (prefs.shouldBackOff()) {
        retryAttemptsCounter.l(retryAttemptsCounter.k() + 1)
        return
    }
    retryAttempts.l(retryAttempts.k() + 1)
    PendingItems.count = retryAttempts.k()
    // getOrNull leaves ButtonComposable untouched once retryAttempts passes the last index.
    PendingItems.items.getOrNull(retryAttempts.k())?.let { nextPendingCandidate ->
        ButtonComposable.url = nextPendingCandidate.url
        ButtonComposable.title = nextPendingCandidate.title
        ButtonComposable.key = nextPendingCandidate.key
        ButtonComposable.type = nextPendingCandidate.type
    }
    currentMediaUrl.value = null
    AppContextHelper.setState(stopRequested, true)
}
