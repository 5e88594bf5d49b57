package app.signin

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController
import app.ui4.AppUiUtils
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.licence.LicenceRepository
import kotlinx.coroutines.delay

// Background loop: re-check the inbox every 4s while not loading, busy or paused.
// A playlist hides the keyboard, clears the flag and saves its profile;
// a message is shown and the pending value cleared.
internal suspend fun inboxPoller(
        playlistCallback: SoftwareKeyboardController?,
        loadingState: MutableState<Boolean>,
        busyState: MutableState<Boolean>,
        pausedState: MutableState<Boolean>,
        flagState: MutableState<Boolean>,
        deviceId: String,
        action: () -> Unit,
        secondary: String,
        messageState: MutableState<String?>,
        pendingState: MutableState<String?>,
) {
        // Never returns; cancellation takes effect at the delay.
        while (true) {
                // The delay comes first, so the first check happens 4 s after start, not
                // immediately.
                delay(4000L)
                // A tick skipped while loading, busy or paused is not retried early; the next
                // check waits another 4 s.
                if (!loadingState.value && !busyState.value && !pausedState.value) {
                        when (val inbox = AppSettings2.licenceRepository().checkInbox()) {
                                is LicenceRepository.Inbox.Playlist -> {
                                        // A null keyboard controller just skips hiding; the
                                        // profile is still saved.
                                        playlistCallback?.hide()
                                        AppUiUtils.setPendingFlag(flagState, false)
                                        AppUiUtils.saveProfile(
                                                deviceId, action, secondary, loadingState,
                                                messageState, pendingState, busyState, inbox.profile,
                                        )
                                }
                                is LicenceRepository.Inbox.Message -> {
                                        messageState.value = inbox.text
                                        pendingState.value = null
                                }
                                // A null result means nothing has arrived, so all state is left as
                                // it is.
                                null -> { /* nothing yet — keep waiting */ }
                        }
                }
        }
}
