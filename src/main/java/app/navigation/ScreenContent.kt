/*
 * Draws two dialog bodies from one composable object. Branch 0 shows a version notice over a
 * dimmed full-screen backdrop, with a confirm button and a secondary button. Branch 1 shows a
 * masked numeric PIN field with confirm and cancel buttons. Each public constructor fixes the
 * branch and stores its arguments in eight generic slots, which invoke casts back on every
 * composition. Click and key handlers are small action objects wrapped in remember, so they
 * survive recomposition and are rebuilt only when their keys change; caller-supplied state holders
 * carry every mutable value, and the dialog keeps none of its own.
 */
package app.navigation

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.input.CallbackAction
import app.input.DpadKeyHandler
import app.player.ui3.PinKeyboardAction
import app.ui.AppContextHelper
import com.ixtato.player.data.AvailableVersion
import kotlinx.coroutines.CoroutineScope

/**
 * The slot names do not describe their contents. For branch 0, host is the version, label the
 * dialog state, onDismiss the confirm callback, textStyle the focus requester, textState the
 * notice flag, expanded the in-progress flag and scope the coroutine scope. For branch 1, the same
 * slots hold the context, PIN, accept callback, focus requester, input, error flag and cancel
 * callback, in that order.
 */
class ScreenContent private constructor(
    private val branch: Int,
    private val host: Any?,
    private val label: Any?,
    private val onDismiss: Any?,
    private val textStyle: Any?,
    private val textState: Any?,
    private val expanded: Any?,
    private val scope: Any?,
) {
    constructor(
        version: AvailableVersion,
        focusRequester: FocusRequester,
        noticeVisible: MutableState<Boolean>,
        inProgress: MutableState<Boolean>,
        onConfirm: () -> Unit,
        coroutineScope: CoroutineScope,
        dialogState: MutableState<*>
    ) :
        this(0, version, dialogState, onConfirm, focusRequester, noticeVisible, inProgress, coroutineScope)

    constructor(
        context: Context,
        pin: String,
        onPinAccepted: () -> Unit,
        focusRequester: FocusRequester,
        input: MutableState<String>,
        pinError: MutableState<Boolean>,
        onCancel: () -> Unit
    ) :
        this(1, context, pin, onPinAccepted, focusRequester, input, pinError, onCancel)

    @Composable
    operator fun invoke() {
        when (branch) {
            0 -> {
                val version = host as AvailableVersion
                val focusRequester = textStyle as FocusRequester
                // Keyed on the version code, focus moves to the confirm button on first display
                // and again only when a different version is shown, not on each recomposition.
                LaunchedEffect(version.versionCode) {
                    focusRequester.requestFocus()
                }
                Box(
                    modifier = Modifier.fillMaxSize().background(Color(0xCC000000)),
                    contentAlignment = Alignment.Center
                ) {
                    Column(
                        modifier = Modifier
                            .width(560.dp)
                            .clip(RoundedCornerShape(16.dp))
                            .background(Color(0xF21B2F49))
                            .padding(24.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = stringResource(2131559297),
                            color = Color.White,
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.titleMedium
                        )
                        Spacer(Modifier.height(6.dp))
                        // One exact version name gets a fixed text with no argument; every other
                        // name is formatted into the second text.
                        val description = if (version.versionName == "1.0.38") {
                            stringResource(2131559296)
                        } else {
                            stringResource(2131559295, version.versionName)
                        }
                        Text(
                            text = description,
                            color = Color.White.copy(alpha = 0.7f),
                            style = MaterialTheme.typography.bodyMedium
                        )
                        // The extra line appears only while the notice flag is true.
                        if ((textState as MutableState<Boolean>).value) {
                            Spacer(Modifier.height(10.dp))
                            Text(
                                text = stringResource(2131559303, "M3UTool"),
                                color = MaterialTheme.colorScheme.primary,
                                textAlign = TextAlign.Center,
                                style = MaterialTheme.typography.bodySmall
                            )
                        }
                        Spacer(Modifier.height(18.dp))
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            val inProgress = expanded as MutableState<Boolean>
                            // The label follows the in-progress flag and changes on the
                            // recomposition after the flag flips.
                            val buttonText = if (inProgress.value) {
                                stringResource(2131559281)
                            } else {
                                stringResource(2131558435)
                            }
                            val onConfirm = onDismiss as () -> Unit
                            // Keying remember on the flag holder and the callback keeps one action
                            // instance across recompositions, rebuilding it only when either
                            // object is replaced.
                            val onClick = remember(inProgress, onConfirm) {
                                UpdateButtonAction(onConfirm, inProgress, 0)
                            }
                            AppContextHelper.FocusableDialogButton(
                                buttonText,
                                focusRequester = focusRequester,
                                onClick = onClick
                            )
                            val coroutineScope = scope as CoroutineScope
                            // The dialog state is read inside the block but is not a key, so the
                            // remembered callback keeps the first state object it saw for as long
                            // as scope and version stay the same. Clicking it runs case 0 of
                            // ActionCallback, which launches the declined-version write and clears
                            // that state.
                            val onSecondary = remember(coroutineScope, version) {
                                ActionCallback(coroutineScope, version, label as MutableState<*>, 0)
                            }
                            TextButton(onClick = onSecondary, content = DialogContents.secondaryButtonLabel)
                        }
                    }
                }
            }

            else -> {
                // The else branch takes every branch value other than 0, though the constructors
                // only ever set 1 here.
                val context = host as Context
                val pin = label as String
                val onPinAccepted = onDismiss as () -> Unit
                val focusRequester = textStyle as FocusRequester
                val input = textState as MutableState<String>
                val pinError = expanded as MutableState<Boolean>
                val onCancel = scope as () -> Unit
                // Texts here are read through the passed Context rather than stringResource, so
                // they are resolved from that Context on each composition.
                Text(
                    text = context.getString(2131558716),
                    color = Color.White,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleLarge
                )
                // Reading input.value during composition subscribes this branch to it, so each
                // edit recomposes the field with the new text.
                val value = input.value
                // onDone is remembered on pin and the accept callback only; input and pinError are
                // captured from the composition in which those keys last changed.
                val keyboardActions = KeyboardActions(
                    onDone = remember(pin, onPinAccepted) {
                        PinKeyboardAction(1, input, pinError, pin, onPinAccepted)
                    }
                )
                val focusManager = LocalFocusManager.current
                val fieldModifier = Modifier
                    .fillMaxWidth()
                    .focusRequester(focusRequester)
                    .onPreviewKeyEvent(remember(focusManager) { DpadKeyHandler(focusManager, 1) })
                OutlinedTextField(
                    value = value,
                    onValueChange = remember { PinValueChange(input, pinError, 5) },
                    modifier = fieldModifier,
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.NumberPassword,
                        imeAction = ImeAction.Done
                    ),
                    keyboardActions = keyboardActions,
                    singleLine = true
                )
                // The error line shows only while pinError is true; its text also comes from the
                // Context.
                if (pinError.value) {
                    Text(
                        text = context.getString(2131558719),
                        color = Color(0xFFF95F62)
                    )
                }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The confirm button and the keyboard Done action are separate objects,
                    // PinConfirmAction and PinKeyboardAction, each built from the same input,
                    // error flag, PIN and callback.
                    AppContextHelper.DialogButton(
                        context.getString(2131558739),
                        false,
                        Modifier.weight(1f),
                        remember(pin, onPinAccepted) {
                            PinConfirmAction(pin, onPinAccepted, input, pinError, 2)
                        }
                    )
                    // Cancel wraps the caller's callback and is rebuilt only when that callback
                    // changes.
                    AppContextHelper.DialogButton(
                        context.getString(2131558415),
                        false,
                        Modifier.weight(1f),
                        remember(onCancel) { CallbackAction(onCancel, 15) }
                    )
                }
            }
        }
    }

}
