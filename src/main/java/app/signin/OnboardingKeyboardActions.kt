package app.signin

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import app.ui4.AppUiUtils

class OnboardingKeyboardActions(
    private val navigation: x0.K0_2?,
    private val keyboardVisible: MutableState<Boolean>,
    private val usernameState: MutableState<String>,
    private val scope: S4.e_2,
    private val busyState: MutableState<Boolean>,
    private val errorState: MutableState<String?>,
    private val lastValueState: MutableState<String>,
    private val serverUrl: String,
    private val ownerName: String,
    private val onDone: () -> Unit,
    private val titleText: String,
    private val subtitleText: String,
    private val passwordState: MutableState<String>,
    private val completion: FocusRequester
) : (B.j0_2) -> Unit {
    override fun invoke(receiver: B.j0_2) {
        navigation?.a()
        // The keyboard is hidden before submitting.
        AppUiUtils.setKeyboardShown(keyboardVisible, false)
        // The current username value is submitted here without the 16-character or repeat-value
        // check that OnboardingInputHandler applies.
        AppUiUtils.submitCode(scope, busyState, errorState, lastValueState, serverUrl, ownerName, onDone, titleText, subtitleText, passwordState, usernameState, completion, usernameState.value)
    }
}
