package app.signin

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import app.navigation.Locals
import app.ui4.AppUiUtils
import com.ixtato.player.core.net.ConnectionProfile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Submit a pending code once (normalized and joined with dashes) and clear it;
// without one, request focus after a short delay.
internal suspend fun pendingLinkHandler(
        owner: CoroutineScope,
        urlState: MutableState<String>,
        profileState: MutableState<ConnectionProfile?>,
        loadingState: MutableState<Boolean>,
        host: String,
        token: String,
        onSuccess: () -> Unit,
        name: String,
        path: String,
        errorState: MutableState<String?>,
        successState: MutableState<String?>,
        onDone: FocusRequester,
) {
        val pendingCode = Locals.LOCAL_SECONDARY.value
        if (pendingCode != null) {
                // Cleared before submitting, so a later run of this handler cannot submit the same
                // code twice.
                Locals.LOCAL_SECONDARY.value = null
                // The raw code is normalized first, then its characters are joined with dashes.
                AppUiUtils.submitAuthCode(
                        owner, urlState, profileState, loadingState, host, token,
                        onSuccess, name, path, errorState, successState, onDone,
                        AppUiUtils.joinCharsWithDash(AppUiUtils.normalizeCode(pendingCode)),
                )
                return
        }
        // Focus is requested only when no pending code exists, because the submit path ends with
        // the return above.
        delay(200L)
        runCatching { onDone.requestFocus() }
}
