/*
 * Renders one of several screen fragments chosen by caseId, casting payload and extra to whatever
 * each case needs; a mismatched pair throws at composition. Case 0 is a dimmed error card with a
 * focused retry button. Case 1 is a masked numeric PIN field bound to two State objects. Case 2 is
 * a player button. Case 3 is a bottom settings panel over a tappable scrim, with back handling.
 * Any other value wraps extra in a MaterialTheme built from the given color scheme.
 */
package app.navigation

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import app.account.ActionClickHandler
import app.account.SettingsView
import app.account.SettingsViewFactory
import app.pin.PinSlots
import app.player.PlayerSlots
import app.playback.StreamPlayer
import app.theme.AppTypography
import app.ui4.ActionButtonRow
import com.ixtato.player.R

class ComposeScreenLambda(private val payload: Any?, private val caseId: Int, private val extra: Any?) {
    @Composable
    operator fun invoke() {
        when (caseId) {
            0 -> {
                val message = payload as String
                val focusRequester = extra as FocusRequester
                // Keyed on the message, so focus is requested again each time a different message
                // is shown. The same FocusRequester is handed to ActionButtonRow below, and the
                // effect runs after that composition is applied.
                LaunchedEffect(message) { focusRequester.requestFocus() }
                Box(
                    modifier = Modifier.fillMaxSize().background(Color(0xCC000000)),
                    contentAlignment = Alignment.Center,
                ) {
                    // The card is 520dp wide with 24dp padding, leaving 472dp for content. The
                    // clip comes before the background, so the fill follows the 16dp rounded
                    // corners.
                    Column(
                        modifier = Modifier
                            .width(520.dp)
                            .clip(RoundedCornerShape(16.dp))
                            .background(Color(0xF21B2F49))
                            .padding(24.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Text(
                            stringResource(R.string.empty_title),
                            color = Color.White.copy(alpha = 0.55f),
                            style = MaterialTheme.typography.labelMedium,
                        )
                        Spacer(Modifier.height(8.dp))
                        Text(message, color = Color.White, style = MaterialTheme.typography.titleMedium)
                        Spacer(Modifier.height(18.dp))
                        val label = stringResource(R.string.btn_retry)
                        // Unkeyed remember builds the retry handler once for as long as this case
                        // stays composed.
                        val retry = remember { ScreenActions(6) }
                        ActionButtonRow(
                            label,
                            focusRequester = focusRequester,
                            onClick = retry,
                        )
                    }
                }
            }

            1 -> {
                val text = payload as State<String>
                val errorState = extra as State<Boolean>
                // Unkeyed remember keeps the first text and errorState objects it saw, so callers
                // must pass the same State instances across recompositions.
                val onChange = remember { TextStateUpdate(text, errorState, 3) }
                OutlinedTextField(
                    value = text.value,
                    onValueChange = onChange,
                    label = PinSlots.label,
                    supportingText = { PinSupportingText(errorState) },
                    isError = errorState.value,
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                    singleLine = true,
                )
            }

            2 -> {
                val player = payload as StreamPlayer
                val action = remember(
                    player,
                ) {
                    // The cast of extra happens only inside the remember block. It is read once
                    // per player, so a new extra with the same player keeps the old handler.
                    PlayerActions(player, 7, extra as State<*>)
                }
                TextButton(onClick = action, content = PlayerSlots.buttonContent)
            }

            3 -> {
                val settings = payload as SettingsView
                val onDismiss = extra as () -> Unit
                val onBack = remember(
                    settings,
                ) {
                    ActionClickHandler(settings, 0)
                }
                // Back presses go to the handler built for this settings view, while taps on the
                // scrim call onDismiss instead.
                BackHandler(onBack = onBack)
                Box(modifier = Modifier.fillMaxSize()) {
                    // A dedicated interaction source with a null indication makes the scrim
                    // clickable with no ripple.
                    val interactionSource = remember { MutableInteractionSource() }
                    val onScrimClick = remember(onDismiss) { { onDismiss() } }
                    // The scrim is declared before the AndroidView, so the panel is drawn above it
                    // in the Box.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Color.Black.copy(alpha = 0.55f))
                            .clickable(
                                interactionSource = interactionSource,
                                indication = null,
                                onClick = onScrimClick,
                            ),
                    )
                    val factory = remember(
                        settings,
                    ) {
                        SettingsViewFactory(settings, 1)
                    }
                    // The panel is anchored to the bottom, full width and 35% of the Box height.
                    // For example, a 1080px-tall Box gives a 378px panel.
                    AndroidView(
                        factory = factory,
                        modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth(1f).fillMaxHeight(0.35f),
                    )
                }
            }

            else -> MaterialTheme(
                colorScheme = payload as ColorScheme,
                typography = AppTypography,
                content = extra as @Composable () -> Unit,
            )
        }
    }
}
