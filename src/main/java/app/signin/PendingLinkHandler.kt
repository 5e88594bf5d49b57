package app.signin

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import app.navigation.Locals
import app.ui4.AppUiUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Submit a pending code once (normalized and joined with dashes) and clear it;
// without one, request focus after a short delay.
internal suspend fun pendingLinkHandler(
        owner: CoroutineScope,
        busyState: MutableState<Boolean>,
        errorState: MutableState<String?>,
        submittedState: MutableState<String>,
        token: String,
        onSuccess: () -> Unit,
        name: String,
        path: String,
        submittedFlag: MutableState<Boolean>,
        codeState: MutableState<String>,
        onDone: FocusRequester,
) {
        val pendingCode = Locals.LOCAL_SECONDARY.value
        if (pendingCode != null) {
                // Cleared before submitting, so a later run of this handler cannot submit the same
                // code twice.
                Locals.LOCAL_SECONDARY.value = null
                // The raw code is normalized first, then its characters are joined with dashes; the
                // field shows it, and a refused code stays there.
                codeState.value = AppUiUtils.joinCharsWithDash(AppUiUtils.normalizeCode(pendingCode))
                AppUiUtils.submitCode(
                        owner, busyState, errorState, submittedState, pendingCode, token,
                        onSuccess, name, path, submittedFlag, codeState, onDone,
                        AppUiUtils.joinCharsWithDash(AppUiUtils.normalizeCode(pendingCode)),
                )
                return
        }
        // Focus is requested only when no pending code exists, because the submit path ends with
        // the return above.
        delay(200L)
        runCatching { onDone.requestFocus() }
}
