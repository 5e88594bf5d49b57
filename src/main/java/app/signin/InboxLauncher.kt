/*
 * Starts the inbox poller unless a device code was supplied, running it only while the lifecycle
 * owner is at least started; the state holders pass through unchanged, with secondary given as the
 * poller's deviceId and path as its secondary.
 */
package app.signin

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.whenStarted

// Runs the inbox poller while the lifecycle is started; skipped when a
// device code was passed in.
internal suspend fun inboxLauncher(
        deviceCode: String?,
        lifecycleOwner: LifecycleOwner,
        playlistCallback: SoftwareKeyboardController?,
        loadingState: MutableState<Boolean>,
        busyState: MutableState<Boolean>,
        pausedState: MutableState<Boolean>,
        flagState: MutableState<Boolean>,
        secondary: String,
        action: () -> Unit,
        path: String,
        messageState: MutableState<String?>,
        pendingState: MutableState<String?>,
) {
        if (deviceCode != null) return
        // The poll loop never returns, so this call ends only when its coroutine is cancelled.
        lifecycleOwner.whenStarted {
                inboxPoller(
                        playlistCallback, loadingState, busyState, pausedState, flagState,
                        deviceId = secondary, action = action, secondary = path,
                        messageState, pendingState,
                )
        }
}
