package app.player.ui3

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.unit.dp

/**
 * A drawer over the player: a dimmed scrim over the whole screen and, at the end side, a panel
 * (35% of the width) with [content] in a scrolling column.
 */
class OverlayContent(
    val onClose: () -> Unit,
    val drawerKey: Any?, val onTimeout: FocusRequester,
    val onConfirm: () -> Unit,
    val content: @Composable ColumnScope.() -> Unit,
) {
    @Composable
    operator fun invoke() {
        run {
            BackHandler(onBack = onClose)
            val fillModifier = Modifier.fillMaxSize()
            Box(fillModifier) {
                val scrim = Color.Black.copy(alpha = 0.3F)
                val rectangle = RectangleShape
                // The scrim fills the whole box, and a click on it runs onConfirm through the
                // action built below.
                val scrimModifier = fillModifier.background(scrim, rectangle)
                // With no input checked, the interaction source is created once and kept across
                // recompositions.
                val interactionSource = remember { MutableInteractionSource() }
                Box(scrimModifier.clickable(interactionSource, null, onClick = onConfirm))
                val panelModifier = Modifier.align(Alignment.CenterEnd).fillMaxHeight(1.0F).fillMaxWidth(0.35F)
                    .background(Color(3423542061L), rectangle)
                // Back and key events both end in onClose, so the overlay has a single close path.
                val onKeyEvent = remember(onClose) {
                    { e: androidx.compose.ui.input.key.KeyEvent ->
                        (e.type == KeyEventType.KeyDown && e.key == Key.Back).also { if (it) onClose() }
                    }
                }
                Column(panelModifier.onKeyEvent(onKeyEvent).verticalScroll(rememberScrollState()).padding(16.dp, 24.dp)) {
                    content()
                }
            }
            // The effect is rebuilt only when onTimeout changes. DelayedActionJob waits, then
            // calls it and discards any failure.
            // drawerKey is passed alongside the effect, so a different drawer key supplies a new
            // argument here.
            LaunchedEffect(onTimeout, drawerKey) { DelayedActionJob(onTimeout) }
        }
    }

}
