/*
 * Handles each change of a code field. The raw text is normalized and then shown joined with
 * dashes. The code is submitted only once the cleaned form reaches 16 characters, no submission is
 * running, and the shown value differs from lastValueState. For example, 15 cleaned characters
 * only clear the error, while 16 trigger a submission.
 */
package app.signin

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import app.ui4.AppUiUtils
import kotlinx.coroutines.CoroutineScope

class OnboardingInputHandler(
    private val usernameState: MutableState<String>,
    private val errorState: MutableState<String?>,
    private val lastValueState: MutableState<String>,
    private val busyState: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val serverUrl: String?,
    private val ownerName: String,
    private val onDone: () -> Unit,
    private val titleText: String,
    private val subtitleText: String,
    private val passwordState: MutableState<Boolean>,
    private val focusTarget: FocusRequester
) : (Any) -> Any {
    override fun invoke(obj: Any): Any {
        val cleaned = AppUiUtils.normalizeCode(obj as String)
        val formatted = AppUiUtils.joinCharsWithDash(cleaned)
        usernameState.value = formatted
        // The length test uses the cleaned code, but the duplicate test compares the
        // dash-formatted value in usernameState.
        if (cleaned.length < 16) {
            errorState.value = null
        } else if (usernameState.value != lastValueState.value && !busyState.value) {
            AppUiUtils.submitCode(scope, busyState, errorState, lastValueState, serverUrl, ownerName, onDone, titleText, subtitleText, passwordState, usernameState, focusTarget, usernameState.value)
        }
        return Unit
    }
}
