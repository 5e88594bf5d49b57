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
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.common.KeyboardStateLambda
import app.common.StatePairAction
import app.common.StateReader
import app.widgets.StateContentLambda
import coil.compose.AsyncImage
import com.ixtato.player.data.AppConfig
import com.ixtato.player.data.Branding
import com.ixtato.player.data.PrewarmPhase
import com.ixtato.player.data.PrewarmProgress
import com.ixtato.player.data.PrewarmState
import kotlinx.coroutines.CoroutineScope

/**
 * The sign-in screen's body: each constructor value is read during composition, and the state holders are also
 * handed to the remembered callbacks below.
 */
class SignInContent(
    val isLoading: Boolean,
    sessionState: MutableState<PrewarmProgress>,
    val errorMessage: String?,
    profileState: MutableState<Branding>,
    val slideForward: MutableState<Boolean>,
    prewarmStatus: MutableState<PrewarmState>,
    val authMode: MutableState<AuthMode>,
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
    val passwordInput: MutableState<Boolean>,
) {
    val sessionState: State<PrewarmProgress> = sessionState
    val profileState: State<Branding> = profileState
    val prewarmStatus: State<PrewarmState> = prewarmStatus
    val navController: CoroutineScope = navController

    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        val slideOffset = animateFloatAsState(if (isLoading) -1.0f else 0.0f, label = "signin-slide")
        val modifier = Modifier
        // The whole panel is aligned by the animated bias
        Box(Modifier.fillMaxSize(), contentAlignment = BiasAlignment(0.0f, slideOffset.value)) {
            val largeGap = 20.dp
            Column(
                modifier.verticalScroll(rememberScrollState()).padding(horizontal = 48.dp, vertical = largeGap),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                val brandingState = profileState
                val logoUrl = brandingState.value.logoUrl
                if (logoUrl != null && !logoUrl.isBlank()) {
                    AsyncImage(brandingState.value.logoUrl, brandingState.value.name, modifier.height(56.dp))
                } else {
                    Icon(rememberVectorPainter(Icons.Default.LiveTv), brandingState.value.name, modifier.height(56.dp))
                }
                val smallGap = 8.dp
                Spacer(modifier.height(smallGap))
                Text(brandingState.value.name, color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.headlineMedium)
                Spacer(modifier.height(16.dp))
                if (slideForward.value) {
                    // Prewarm progress view
                    val prewarmState = prewarmStatus
                    val isPrewarming = prewarmState.value.phase == PrewarmPhase.Prewarming
                    val progressState = sessionState
                    var statusText: String
                    if (isPrewarming) {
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
                        // The reader is rebuilt only when progressState changes.
                        val progress = remember(progressState) { StateReader(progressState as MutableState<PrewarmProgress>, 1) }
                        LinearProgressIndicator(progress as () -> Float, modifier.widthIn(max = 360.dp).fillMaxWidth(1.0f).height(6.dp),
                            MaterialTheme.colorScheme.primary, MaterialTheme.colorScheme.surfaceVariant)
                    } else {
                        // Outside the Prewarming phase no progress fraction is passed, only size, colour and
                        // stroke width 3.
                        CircularProgressIndicator(modifier.size(40.dp), MaterialTheme.colorScheme.primary, 3.dp)
                    }
                    Spacer(modifier.height(largeGap))
                    Text(statusText, color = MaterialTheme.colorScheme.onSurfaceVariant, textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodyMedium)
                } else {
                    // Sign-in view with mode tabs
                    val error = errorMessage
                    if (error != null) {
                        Text(stringResource(2131558850), color = MaterialTheme.colorScheme.error, textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.titleMedium)
                        Spacer(modifier.height(12.dp))
                    }
                    Row(horizontalArrangement = Arrangement.spacedBy(smallGap), verticalAlignment = Alignment.Top) {
                        val loginTabClick = remember { StatePairAction(authMode, inputError, 1) }
                        h.a_2.d(stringResource(2131558869), authMode.value == AuthMode.LOGIN, loginTabClick as () -> Unit)
                        val codeTabClick = remember { StatePairAction(authMode, inputError, 2) }
                        h.a_2.d(stringResource(2131558868), authMode.value == AuthMode.CODE, codeTabClick as () -> Unit)
                    }
                    Spacer(modifier.height(18.dp))
                    Box(modifier.heightIn(min = 176.dp), contentAlignment = Alignment.TopCenter) {
                        // Content is chosen by ordinal: 1 gives the text-field form, 0 the pairing code,
                        // and any other ordinal throws. Reordering or adding AuthMode constants changes this
                        // mapping.
                        val ordinal = authMode.value.ordinal
                        val scope = navController
                        if (ordinal != 0) {
                            if (ordinal != 1) throw NoWhenBranchMatchedException()
                            // Sign-in with a text field
                            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                                Column(modifier.width(400.dp), verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.CenterHorizontally) {
                                    // The heading above the field is left out while isLoading, along with its
                                    // 14-unit spacer.
                                    if (!isLoading) {
                                        Text(stringResource(2131558855), color = MaterialTheme.colorScheme.primary, textAlign = TextAlign.Center)
                                        Spacer(modifier.height(14.dp))
                                    }
                                    val onDone = remember(focusManager, scope, error, sourceName, deviceId, onSubmit, localeTag) {
                                        LoginDoneAction(focusManager, codeInput, emailText, scope, isSubmitting, inputError, passwordInput,
                                            error, deviceId, onSubmit, localeTag, sourceName, slideForward, focusRequester)
                                    } as (Any?) -> Unit
                                    // The focus callback is keyed on focusManager alone. isSubmitting and
                                    // codeInput are captured once.
                                    val onFocusChange = remember(focusManager) { KeyboardStateLambda(focusManager, isSubmitting, codeInput, 4) } as (Any?) -> Unit
                                    val onKeyEvent = remember(focusManager, keyEventHandler) {
                                        LoginKeyHandler(keyEventHandler, focusManager, isSubmitting, codeInput)
                                    } as (Any?) -> Boolean
                                    // focusManager is not among these keys because LoginInputChange does not
                                    // receive it.
                                    val onValueChange = remember(scope, error, sourceName, deviceId, onSubmit, localeTag) {
                                        LoginInputChange(emailText, inputError, passwordInput, isSubmitting, scope, error, deviceId, onSubmit,
                                            localeTag, sourceName, slideForward, focusRequester)
                                    } as (String) -> Unit
                                    // The field is disabled while isSubmitting is true and shows its error state
                                    // whenever inputError is non-null.
                                    OutlinedTextField(
                                        emailText.value, onValueChange,
                                        modifier.fillMaxWidth().focusRequester(focusRequester).onFocusChanged { onFocusChange(it) }
                                            .onKeyEvent { onKeyEvent(it) },
                                        enabled = !isSubmitting.value,
                                        textStyle = MaterialTheme.typography.titleMedium.copy(letterSpacing = 4.sp),
                                        label = SignInSlots.inputLabel,
                                        placeholder = SignInSlots.inputPlaceholder,
                                        isError = inputError.value != null,
                                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                                        keyboardActions = KeyboardActions(onDone = { onDone(this) }),
                                        singleLine = true,
                                    )
                                    Spacer(modifier.height(12.dp))
                                    // The submit button uses the same isSubmitting check as the field, so both
                                    // are locked together during a submission.
                                    val onSubmitClick = remember(focusManager, scope, error, sourceName, deviceId, onSubmit, localeTag) {
                                        LoginSubmitClick(focusManager, codeInput, emailText, scope, isSubmitting, inputError, passwordInput,
                                            error, deviceId, onSubmit, localeTag, sourceName, slideForward, focusRequester)
                                    } as () -> Unit
                                    Button(onSubmitClick, modifier.fillMaxWidth(), enabled = !isSubmitting.value, content = SignInSlots.submitLabel)
                                }
                                if (error == null) {
                                    // Divider and code next to the form
                                    val dividerGap = 32.dp
                                    Spacer(modifier.width(dividerGap))
                                    Box(modifier.width(1.dp).height(150.dp).background(MaterialTheme.colorScheme.outlineVariant))
                                    Spacer(modifier.width(dividerGap))
                                    h.a_2.r(hintText.value, modifier.width(300.dp))
                                }
                            }
                        } else {
                            // Sign-in with a pairing code
                            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                                val codeGap = 10.dp
                                Spacer(modifier.height(codeGap))
                                // The instruction text is formatted with AppConfig.pairingAddress() as its only
                                // argument.
                                Text(stringResource(2131558874, AppConfig.pairingAddress()), color = MaterialTheme.colorScheme.primary,
                                    textAlign = TextAlign.Center, style = MaterialTheme.typography.bodyMedium)
                                Spacer(modifier.height(6.dp))
                                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Bottom) {
                                    // The two trailing spaces separate the label from the code that follows on
                                    // the same baseline row.
                                    Text(stringResource(2131558854) + "  ", color = MaterialTheme.colorScheme.primary,
                                        style = MaterialTheme.typography.bodyMedium)
                                    val hint = hintText.value
                                    // An ellipsis stands in until a code is available
                                    Text(if (hint.isBlank()) "\u2026" else hint, color = MaterialTheme.colorScheme.secondary,
                                        letterSpacing = 2.sp, style = MaterialTheme.typography.headlineSmall)
                                }
                                Spacer(modifier.height(codeGap))
                                // isBusy, inputError, codeError, isSubmitting and slideForward are captured but are
                                // not keys, so only a change of scope, phoneNumber, deviceId or onSubmit rebuilds
                                // the click.
                                val onRequestClick = remember(scope, phoneNumber, deviceId, onSubmit) {
                                    CodeRequestClick(scope, isBusy, inputError, codeError, phoneNumber, onSubmit, deviceId, isSubmitting, slideForward)
                                } as () -> Unit
                                // Requesting a code needs both isBusy and isSubmitting to be false.
                                Button(onRequestClick, modifier.widthIn(max = 420.dp).fillMaxWidth(),
                                    enabled = !isBusy.value && !isSubmitting.value) { StateContentLambda(1, isBusy)() }
                            }
                        }
                    }
                    // Status line under the sign-in content
                    Box(modifier.heightIn(min = 44.dp).widthIn(max = 760.dp), contentAlignment = Alignment.Center) {
                        if (isSubmitting.value) {
                            CircularProgressIndicator(modifier.size(28.dp), MaterialTheme.colorScheme.primary, 2.dp)
                        } else if (inputError.value != null) {
                            Text(inputError.value!!, color = MaterialTheme.colorScheme.error, textAlign = TextAlign.Center)
                        } else if (codeError.value != null) {
                            Text(codeError.value!!, color = MaterialTheme.colorScheme.error, textAlign = TextAlign.Center)
                        } else if (authMode.value == AuthMode.CODE) {
                            Text(stringResource(2131558851), color = MaterialTheme.colorScheme.primary, textAlign = TextAlign.Center,
                                style = MaterialTheme.typography.bodyMedium)
                        }
                        // In a mode other than CODE, with no errors, the status box stays empty but keeps its
                        // 44-unit height.
                    }
                }
            }
        }
    }
}
