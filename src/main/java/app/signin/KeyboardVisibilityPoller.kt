/*
 * Polls the root window's IME inset every 300 ms and reports only changes in keyboard visibility
 * to the given state via the pending-flag helper, logging each; it runs until cancelled.
 */
package app.signin

import android.util.Log
import android.view.View
import androidx.compose.runtime.MutableState
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.ui4.AppUiUtils
import kotlinx.coroutines.delay

// Keyboard-visibility fallback: read the IME inset every 300 ms and
// set the pending flag on each open/close transition.
internal suspend fun keyboardVisibilityPoller(
        view: View,
        visibleState: MutableState<Boolean>,
) {
        // Starts as closed, so a keyboard that is already open is reported on the first readable
        // poll.
        var last = false
        while (true) {
                delay(300L)
                val insets = ViewCompat.getRootWindowInsets(view)
                // Null insets, as when the view is detached, skip the poll and keep last
                // unchanged.
                if (insets != null) {
                        val imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
                        if (imeVisible && !last) {
                                AppUiUtils.setPendingFlag(visibleState, true)
                                last = true
                                Log.d("StreamBox", "signin: keyboard reported open")
                        } else if (!imeVisible && last) {
                                AppUiUtils.setPendingFlag(visibleState, false)
                                last = false
                                Log.d("StreamBox", "signin: keyboard reported closed")
                        }
                }
        }
}
