/*
 * Handles the keyboard action of the code field. It hides the soft keyboard, marks keyboardVisible
 * false, then submits the current usernameState value. It passes the same arguments that
 * OnboardingInputHandler uses. It skips the length, duplicate and busy checks that
 * OnboardingInputHandler applies before its own submission.
 */
package app.signin

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.CoroutineScope
import app.ui4.AppUiUtils

class OnboardingKeyboardActions(
    private val navigation: SoftwareKeyboardController?,
    private val keyboardVisible: MutableState<Boolean>,
    private val usernameState: MutableState<String>,
    private val scope: CoroutineScope,
    private val busyState: MutableState<Boolean>,
    private val errorState: MutableState<String?>,
    private val lastValueState: MutableState<String>,
    private val serverUrl: String?,
    private val ownerName: String,
    private val onDone: () -> Unit,
    private val titleText: String,
    private val subtitleText: String,
    private val passwordState: MutableState<Boolean>,
    private val completion: FocusRequester
) : (KeyboardActionScope?) -> Unit {
    override fun invoke(receiver: KeyboardActionScope?) {
        navigation?.hide()
        AppUiUtils.setKeyboardShown(keyboardVisible, false)
        // The action scope receiver is not used, and the submitted value is read from state at the
        // moment of the action.
        AppUiUtils.submitCode(scope, busyState, errorState, lastValueState, serverUrl, ownerName, onDone, titleText, subtitleText, passwordState, usernameState, completion, usernameState.value)
    }
}
