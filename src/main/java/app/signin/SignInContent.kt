/*
 * Renders a sign-in screen as a callable Compose class: the constructor takes the screen's values,
 * state holders and handlers, and invoke() draws them. invoke() shows a branding header, then
 * either a prewarm progress view or a sign-in view, depending on slideForward. The sign-in view
 * has two mode tabs, a mode-specific body (a text-field form or a pairing-code panel) and a status
 * line. The MutableState holders are shared: rendering reads them, and the remembered handler
 * objects (OnboardingKeyboardActions, OnboardingInputHandler, KeyEventHandler, CodeRequestClick,
 * AuthStateAction) receive the same holders. Those handlers are rebuilt only when their remember
 * keys change.
 */
package app.signin

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.navigation.AuthStateAction
import app.ui4.AppUiUtils
import app.widgets.StateContentLambda
import coil.compose.AsyncImage
import com.ixtato.player.data.AppConfig
import com.ixtato.player.data.BrandConfig
import com.ixtato.player.data.PrewarmPhase
import com.ixtato.player.data.PrewarmProgress
import com.ixtato.player.data.PrewarmState
import kotlinx.coroutines.CoroutineScope
import app.signin.SignInMode
import app.signin.KeyEventHandler
import app.signin.OnboardingInputHandler
import app.signin.OnboardingKeyboardActions

/**
 * Most MutableState parameters are kept as mutable properties so the remembered handlers can be
 * given them. Four of them are instead re-exposed below as read-only State, because invoke() only
 * reads them.
 */
class SignInContent(
    val isLoading: Boolean,
    sessionState: MutableState<PrewarmProgress>,
    val errorMessage: String?,
    profileState: MutableState<BrandConfig>,
    val slideForward: MutableState<Boolean>,
    prewarmStatus: MutableState<PrewarmState>,
    val authMode: MutableState<SignInMode>,
    val inputError: MutableState<String?>,
    navController: CoroutineScope,
    val phoneNumber: String,
    val deviceId: String,
    val onSubmit: () -> Unit,
    val hintText: MutableState<String>,
    val isBusy: MutableState<Boolean>,
    val isSubmitting: MutableState<Boolean>,
    val codeError: MutableState<String?>,
    val focusManager: SoftwareKeyboardController?,
    val sourceName: String,
    val localeTag: String,
    val focusRequester: FocusRequester,
    val keyEventHandler: FocusManager,
    val emailText: MutableState<String>,
    val codeInput: MutableState<Boolean>,
    val passwordInput: MutableState<String>,
) {
    /**
     * These properties narrow the constructor's MutableState (and the CoroutineScope) to read-only
     * types. Code reaching these four through the class therefore cannot write to them.
     */
    val sessionState: State<PrewarmProgress> = sessionState
    val profileState: State<BrandConfig> = profileState
    val prewarmStatus: State<PrewarmState> = prewarmStatus
    val navController: CoroutineScope = navController

    /**
     * The suppression covers the unchecked casts of remembered handler objects to function types
     * further down.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
            // The animated value goes into the second, vertical argument of BiasAlignment. When
            // isLoading is true the panel eases from bias 0 (centred) to -1 (top edge), and it
            // returns to 0 when isLoading is false.
            val slideOffset = animateFloatAsState(if (isLoading) -1.0f else 0.0f, label = "signin-slide")
            val modifier = Modifier
            // The whole panel is aligned by the animated horizontal bias
            Box(modifier.fillMaxSize(), BiasAlignment(0.0f, slideOffset.value)) {
            val largeGap = 20f
            // Padding is applied after verticalScroll, so the 48dp horizontal and 20dp vertical
            // padding sit inside the scrolled content and scroll with it.
            val paddedModifier = modifier.verticalScroll(rememberScrollState()).padding(48.dp, largeGap.dp)
            val centerHorizontally = Alignment.CenterHorizontally
            val topArrangement = Arrangement.Top
            Column(paddedModifier, topArrangement, centerHorizontally) {
            val brandingState = profileState
            val logoUrl = brandingState.value.logoUrl
            // A null or blank logoUrl falls back to the built-in icon, so the header always shows
            // a 56dp image with the app name as its content description.
            if (logoUrl != null && !logoUrl.isBlank()) {
                AsyncImage(brandingState.value.logoUrl, brandingState.value.appName, modifier.height(56.dp))
            } else {
                Icon(Icons.Default.LiveTv, brandingState.value.appName, modifier.height(56.dp))
            }
            val smallGap = 8f
            Spacer(modifier.height(smallGap.dp))
            val brandName = brandingState.value.appName
            val titleStyle = MaterialTheme.typography.headlineMedium
            Text(brandName, color = MaterialTheme.colorScheme.primary, style = titleStyle)
            Spacer(modifier.height(16.dp))
            // slideForward chooses the whole body: true shows prewarm progress, false shows
            // sign-in. The same holder is also handed to the form, submit and code-request
            // handlers.
            val showingPrewarm = slideForward.value
            if (showingPrewarm) {
                // Prewarm progress view
                val prewarmState = prewarmStatus
                // Only the Prewarming phase counts here; every other phase takes the message-based
                // branch.
                val isPrewarming = prewarmState.value.phase == PrewarmPhase.Prewarming
                val progressState = sessionState
                var statusText: String
                if (isPrewarming) {
                    // progressText is passed as the format argument of the string resource.
                    statusText = stringResource(2131558852, progressState.value.progressText)
                } else {
                    statusText = prewarmState.value.message
                    // A blank message is replaced by a fixed string resource, so the status line
                    // never shows a blank text.
                    if (statusText.isBlank()) {
                        statusText = stringResource(2131558873)
                    }
                }
                Text(stringResource(2131558883), color = MaterialTheme.colorScheme.onBackground, textAlign = TextAlign.Center)
                Spacer(modifier.height(28.dp))
                if (isPrewarming) {
                    // The progress reader is rebuilt only when progressState changes. Otherwise the
                    // stored reader is reused across recompositions.
                    val progress = remember(progressState) { { progressState.value.fraction } }
                    val progressLambda = progress as () -> Float
                    LinearProgressIndicator(progressLambda, modifier.widthIn(max = 360.dp).fillMaxWidth(1.0f).height(6.dp),
                        MaterialTheme.colorScheme.primary, MaterialTheme.colorScheme.surfaceVariant)
                } else {
                    // Phases without a fraction get an indeterminate 40dp spinner instead of the
                    // bar.
                    CircularProgressIndicator(modifier.size(40.dp), MaterialTheme.colorScheme.primary, 3.dp)
                }
                Spacer(modifier.height(largeGap.dp))
                val messageColor = MaterialTheme.colorScheme.onSurfaceVariant
                val messageStyle = MaterialTheme.typography.bodyMedium
                Text(statusText, color = messageColor, textAlign = TextAlign.Center, style = messageStyle)
            } else {
                // Sign-in view with mode tabs
                val error = errorMessage
                // The title above the tabs appears only when errorMessage is non-null. The same
                // value, captured as error, also keys the form handlers and hides the side pairing
                // panel.
                if (error != null) {
                    val errorTitle = stringResource(2131558850)
                    val errorColor = MaterialTheme.colorScheme.primary
                    val errorStyle = MaterialTheme.typography.titleMedium
                    Text(errorTitle, color = errorColor, textAlign = TextAlign.Center, style = errorStyle)
                    Spacer(modifier.height(12.dp))
                }
                val centerVertically = Alignment.CenterVertically
                val loginTabLabel = stringResource(2131558869)
                val loginSelected = authMode.value == SignInMode.LOGIN
                // No remember keys, so the tab action is built once per composition and keeps the
                // authMode and inputError holders it got first. The integer argument is the only
                // difference between the two tabs' actions.
                val loginTabClick = remember { AuthStateAction(authMode, inputError, 1) }
                val loginTabAction = loginTabClick as () -> Unit
                val codeTabLabel = stringResource(2131558868)
                val currentMode = authMode.value
                val codeMode = SignInMode.CODE
                val codeSelected = currentMode == codeMode
                val codeTabClick = remember { AuthStateAction(authMode, inputError, 2) }
                val codeTabAction = codeTabClick as () -> Unit
                Row(horizontalArrangement = Arrangement.spacedBy(smallGap.dp), verticalAlignment = centerVertically) {
                    AppUiUtils.OptionItem(loginTabLabel, loginSelected, loginTabAction)
                    AppUiUtils.OptionItem(codeTabLabel, codeSelected, codeTabAction)
                }
                Spacer(modifier.height(18.dp))
                // The 176dp minimum height gives the tab body the same floor whichever mode is
                // shown.
                Box(modifier.heightIn(min = 176.dp), Alignment.TopCenter) {
                // Content is chosen by ordinal: 1 gives the text-field form, 0 the pairing code,
                // and any other ordinal throws. Reordering or adding SignInMode constants changes
                // this mapping.
                val ordinal = authMode.value.ordinal
                val scope = navController
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        throw NoWhenBranchMatchedException()
                    }
                    // Sign-in with a text field
                    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = centerVertically) {
                    val formModifier = modifier.width(400.dp)
                    Column(formModifier, topArrangement, centerHorizontally) {
                    if (!isLoading) {
                        Text(stringResource(2131558855), color = MaterialTheme.colorScheme.primary, textAlign = TextAlign.Center)
                        Spacer(modifier.height(14.dp))
                    }
                    val inputValue = emailText.value
                    // The field is disabled while a submission runs. The submit button below uses
                    // the same condition.
                    val inputEnabled = !isSubmitting.value
                    val inputHasError = inputError.value != null
                    val inputStyle = MaterialTheme.typography.titleMedium.copy(letterSpacing = 4.sp)
                    // Input is typed in capitals with auto-correct off, and the IME shows a Done
                    // key that triggers doneAction.
                    val keyboardOptions = KeyboardOptions(KeyboardCapitalization.Characters, false, imeAction = ImeAction.Done)
                    // The keys are the plain values the handler captures. The state holders are
                    // passed as objects, so their later writes are seen without rebuilding it. A
                    // change to errorMessage (captured as error) creates a new handler.
                    val doneAction = remember(focusManager, scope, error, sourceName, deviceId, onSubmit, localeTag) {
                        OnboardingKeyboardActions(focusManager, codeInput, emailText, scope, isSubmitting, inputError, passwordInput, error, deviceId, onSubmit, localeTag, sourceName, slideForward, focusRequester)
                    }
                    val onDone = doneAction as (Any?) -> Unit
                    // The IME Done path calls the handler with the KeyboardActionScope as its
                    // argument. The submit button calls its own copy with null.
                    val keyboardActions = KeyboardActions(onDone = { onDone(this) })
                    // The focus callback is keyed on focusManager alone. isSubmitting and
                    // codeInput are captured once.
                    // NavGraphLambda's opcode 4 (it stays out with the graph): on focus the keyboard opens unless a
                    // submission runs, and codeInput follows the focus.
                    val onFocusChange = remember(focusManager) {
                        { focused: Boolean ->
                            if (!focused) codeInput.value = false
                            else if (!isSubmitting.value) { focusManager?.show(); codeInput.value = true }
                        }
                    }
                    // Rebuilt only when the keyboard controller or the FocusManager instance
                    // changes. isSubmitting and codeInput are passed as holders.
                    val keyHandler = remember(focusManager, keyEventHandler) {
                        KeyEventHandler(keyEventHandler, focusManager, isSubmitting, codeInput)
                    }
                    val onKeyEvent = keyHandler as (Any?) -> Boolean
                    // focusRequester is attached before the callbacks, so the same node that
                    // OnboardingKeyboardActions and OnboardingInputHandler can request focus on
                    // reports focus changes and key events.
                    val inputModifier = modifier.fillMaxWidth().focusRequester(focusRequester).onFocusChanged { onFocusChange(it.isFocused) }
                        .onKeyEvent { onKeyEvent(it) }
                    // focusManager is not among these keys because OnboardingInputHandler does not
                    // receive it.
                    val valueChange = remember(scope, error, sourceName, deviceId, onSubmit, localeTag) {
                        OnboardingInputHandler(emailText, inputError, passwordInput, isSubmitting, scope, error, deviceId, onSubmit, localeTag, sourceName, slideForward, focusRequester)
                    }
                    val onValueChange = valueChange as (String) -> Unit
                    // Positional arguments after the modifier are enabled, readOnly = false,
                    // textStyle, label and placeholder. The error flag only turns the field's
                    // styling red; the message itself appears in the status line.
                    OutlinedTextField(inputValue, onValueChange, inputModifier, inputEnabled, false, inputStyle, SignInSlots.inputLabel,
                        SignInSlots.inputPlaceholder, isError = inputHasError, keyboardOptions = keyboardOptions, keyboardActions = keyboardActions, singleLine = true)
                    Spacer(modifier.height(12.dp))
                    val submitEnabled = !isSubmitting.value
                    // This is a second instance with the same arguments and keys as doneAction, so
                    // the button and the IME Done key run the same handler type on the same state.
                    val submitClick = remember(focusManager, scope, error, sourceName, deviceId, onSubmit, localeTag) {
                        OnboardingKeyboardActions(focusManager, codeInput, emailText, scope, isSubmitting, inputError, passwordInput, error, deviceId, onSubmit, localeTag, sourceName, slideForward, focusRequester)
                    }
                    val onSubmitClick = { (submitClick as (Any?) -> Unit)(null) }
                    // The button is disabled while isSubmitting is true, so one tap cannot start a
                    // second submission.
                    Button(onSubmitClick, modifier.fillMaxWidth(), submitEnabled, content = SignInButton)
                    }
                    // The divider and the pairing panel beside the form appear only without an
                    // errorMessage. With one, the 400dp form stands alone in the row.
                    if (error == null) {
                        // Divider and code next to the form
                        val dividerGap = 32f
                        Spacer(modifier.width(dividerGap.dp))
                        Box(modifier.width(1.dp).height(150.dp).background(MaterialTheme.colorScheme.outlineVariant))
                        Spacer(modifier.width(dividerGap.dp))
                        // The panel gets the current hintText value, the same text shown as the
                        // code in the other mode.
                        AppUiUtils.PairingCodePanel(hintText.value, modifier.width(300.dp))
                    }
                    }
                } else {
                    // Sign-in with a pairing code
                    Column(verticalArrangement = topArrangement, horizontalAlignment = centerHorizontally) {
                    val codeGap = 10f
                    Spacer(modifier.height(codeGap.dp))
                    // The pairing address from AppConfig is substituted into the instruction
                    // string resource.
                    val instructions = stringResource(2131558874, AppConfig.pairingAddress())
                    val instructionsColor = MaterialTheme.colorScheme.primary
                    val instructionsStyle = MaterialTheme.typography.bodyMedium
                    Text(instructions, color = instructionsColor, textAlign = TextAlign.Center, style = instructionsStyle)
                    Spacer(modifier.height(6.dp))
                    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Bottom) {
                    // Two spaces are appended so the label and the code text are visibly separated
                    // within the bottom-aligned row.
                    Text(stringResource(2131558854) + "  ", color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.bodyMedium)
                    val hint = hintText.value
                    // An ellipsis stands in until a code is available
                    val codeText = if (hint.isBlank()) "\u2026" else hint
                    val codeColor = MaterialTheme.colorScheme.secondary
                    val codeStyle = MaterialTheme.typography.headlineSmall
                    Text(codeText, color = codeColor, letterSpacing = 2.sp, style = codeStyle)
                    }
                    Spacer(modifier.height(codeGap.dp))
                    // Requests are blocked while one is in flight (isBusy) or while a form
                    // submission runs. For example, isBusy false and isSubmitting true gives a
                    // disabled button.
                    val requestEnabled = !isBusy.value && !isSubmitting.value
                    val requestModifier = modifier.widthIn(max = 420.dp).fillMaxWidth()
                    // The handler captures phoneNumber, deviceId, onSubmit and the scope by value,
                    // so these are the keys. isBusy, inputError, codeError, isSubmitting and
                    // slideForward are passed as holders.
                    val requestClick = remember(scope, phoneNumber, deviceId, onSubmit) {
                        CodeRequestClick(scope, isBusy, inputError, codeError, phoneNumber, onSubmit, deviceId, isSubmitting, slideForward)
                    }
                    val onRequestClick = requestClick as () -> Unit
                    // The button content is built from the isBusy holder with argument 1, so the
                    // label can follow the busy state.
                    Button(onRequestClick, requestModifier, requestEnabled, content = StateContentLambda(1, isBusy))
                    }
                }
                }
                // Status line under the sign-in content
                val statusBoxModifier = modifier.heightIn(min = 44.dp).widthIn(max = 760.dp)
                Box(statusBoxModifier, Alignment.Center) {
                // The label lets return@status leave only this block when there is nothing to
                // show, without leaving invoke().
                run status@{
                    // A running submission takes priority over any message: a 28dp spinner
                    // replaces the text.
                    if (isSubmitting.value) {
                        CircularProgressIndicator(modifier.size(28.dp), MaterialTheme.colorScheme.primary, 2.dp)
                    } else {
                        val statusText: String
                        val statusColor: Color
                        val statusStyle: TextStyle?
                        if (inputError.value != null) {
                            // inputError is read again here after the null check above. It wins
                            // over codeError when both are set.
                            statusText = inputError.value!!
                            statusColor = MaterialTheme.colorScheme.error
                            statusStyle = null
                        } else if (codeError.value == null) {
                            // With no errors, a hint is shown only in CODE mode. In the other mode
                            // the box stays empty.
                            if (authMode.value != codeMode) {
                                return@status
                            }
                            statusText = stringResource(2131558851)
                            statusColor = MaterialTheme.colorScheme.primary
                            statusStyle = MaterialTheme.typography.bodyMedium
                        } else {
                            statusText = codeError.value!!
                            // codeError is shown in the secondary colour rather than the error
                            // colour used for inputError.
                            statusColor = MaterialTheme.colorScheme.secondary
                            statusStyle = null
                        }
                        // A null style falls back to bodyLarge, so both error texts use bodyLarge
                        // while the CODE-mode hint keeps bodyMedium.
                        Text(statusText, color = statusColor, textAlign = TextAlign.Center, style = statusStyle ?: MaterialTheme.typography.bodyLarge)
                    }
                }
                }
            }
            }
            }
    }
}
