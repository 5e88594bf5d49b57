package app.signin

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay
import app.signin.SignInMode

// While the device code is shown, request focus after a short delay.
internal suspend fun delayedCallback(
        statusState: MutableState<SignInMode>,
        onDone: FocusRequester,
) {
        // Only the CODE status moves focus; any other status returns at once.
        if (statusState.value != SignInMode.CODE) return
        delay(180L)
        // Any exception from requestFocus, such as an unattached requester, is dropped.
        runCatching { onDone.requestFocus() }
}
