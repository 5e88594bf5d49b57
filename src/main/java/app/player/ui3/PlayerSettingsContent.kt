/*
 * Shows either the player's main settings list or one of three option submenus, chosen by the
 * string in selectedOption. Rows in the main list write their key ("aspect", "speed" or "sleep")
 * into selectedOption. Each submenu's pick handler reports the value through the matching callback
 * and then sets selectedOption back to null, which returns to the main list. selectedOption is the
 * only state the two views share. The current aspectMode, speed and sleepMinutes are passed to
 * each submenu as its preselected value.
 */
package app.player.ui3

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource
import app.player.ui3.PlayerMenus.actionRow
import app.player.ui3.PlayerMenus.choiceDialog
import app.player.ui3.PlayerMenus.groupLabel
import app.player.ui3.PlayerMenus.labeledValueRow

/**
 * The show flags decide which optional rows appear. The () -> Unit lambdas are handed unchanged to
 * the action rows as their click handlers.
 */
class PlayerSettingsContent(
    val aspectMode: Int,
    val modifier: FocusRequester,
    val onAspectChange: (Int) -> Unit,
    val speed: Float,
    val onSpeedChange: (Float) -> Unit,
    val sleepMinutes: Int,
    val onSleepChange: (Int) -> Unit,
    val showSpeed: Boolean,
    val showExtra: Boolean,
    val isLandscape: Boolean,
    val extraItem: () -> Unit,
    val showSecondary: Boolean,
    val secondaryItem: () -> Unit,
    val thirdItem: () -> Unit,
    val fourthItem: () -> Unit,
    val showLast: Boolean,
    val lastLabel: String,
    val lastItem: () -> Unit,
    val selectedOption: MutableState<String?>
) {
    // The player's settings drawer: an open submenu (aspect, speed, sleep) shows its option list,
    // otherwise the main list with the three values and the captions below them.
    @Composable
    operator fun invoke() {
        // Because this reads a MutableState inside a composable, writing a new key or null from a
        // row or a pick recomposes the panel into the other view.
        val label = selectedOption.value as String?
        // An open submenu shows its option list; otherwise the main settings list is shown
        when (label) {
            "sleep" -> {
                val title = stringResource(2131558912)
                // Each entry pairs a label with a minute count; the 0-minute entry uses the same
                // string that the main row shows when sleepMinutes is 0.
                val options = listOf(Pair(stringResource(2131558905), 0), Pair(stringResource(2131558891), 15), Pair(stringResource(2131558892), 30), Pair(stringResource(2131558893), 60), Pair(stringResource(2131558894), 90))
                // A pick hands the value on and closes the submenu.
                val onSelect = remember(onSleepChange) { { v: Int -> onSleepChange(v); selectedOption.value = null } }
                choiceDialog(title, options, sleepMinutes, modifier, onSelect)
            }
            "speed" -> {
                val title = stringResource(2131558910)
                // Labels come from the float's own text, so 1.25f becomes "1.25×" and 1.0f becomes
                // "1.0×", matching the speed row's value in the main list.
                val options = listOf(0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f)
                    .map { f -> Pair("$f×", f) }
                // The remember is keyed on the callback, so a new onSpeedChange instance rebuilds
                // the handler and an unchanged one keeps the same lambda.
                val onSelect = remember(onSpeedChange) { { v: Float -> onSpeedChange(v); selectedOption.value = null } }
                choiceDialog(title, options, speed, modifier, onSelect)
            }
            "aspect" -> {
                val title = stringResource(2131559106)
                val options = listOf(Pair(stringResource(2131558900), 0), Pair(stringResource(2131558920), 4), Pair(stringResource(2131558899), 3))
                val onSelect = remember(onAspectChange) { { v: Int -> onAspectChange(v); selectedOption.value = null } }
                choiceDialog(title, options, aspectMode, modifier, onSelect)
            }
            else -> {
                groupLabel(stringResource(2131558840))
                // Modes 3 and 4 get their own labels; any other value, not just 0, shows the
                // mode-0 label.
                val aspectValue = stringResource(
                    if (aspectMode == 3) 2131558899 else if (aspectMode == 4) 2131558920 else 2131558900,
                )
                val result = stringResource(2131559106)
                // A row's click opens its submenu.
                labeledValueRow(result, aspectValue, modifier) { selectedOption.value = "aspect" }
                // The speed row appears only when showSpeed is false, and the first action row
                // only when showSpeed is true, so the two never show together.
                if (!showSpeed) {
                    val speedTitle = stringResource(2131558910)
                    val speedValue = "" + speed + "×"
                    // Only the aspect row receives the FocusRequester; this row and the sleep row
                    // pass null.
                    labeledValueRow(speedTitle, speedValue, null) { selectedOption.value = "speed" }
                }
                val sleepTitle = stringResource(2131558912)
                // For example, 30 shows "30 min" and 0 shows the off label instead of "0 min".
                val sleepValue = if (sleepMinutes == 0) stringResource(2131558905) else "" + sleepMinutes + " min"
                labeledValueRow(sleepTitle, sleepValue, null) { selectedOption.value = "sleep" }
                groupLabel(stringResource(2131558898))
                if (showSpeed && showExtra) {
                    // The caption string is chosen by isLandscape.
                    actionRow(
                        stringResource(
                            if (isLandscape) 2131559032 else 2131559011,
                        ),
                        extraItem,
                    )
                }
                if (showSecondary) {
                    actionRow(stringResource(2131559022), secondaryItem)
                }
                actionRow(stringResource(2131559040), thirdItem)
                actionRow(stringResource(2131559028), fourthItem)
                if (showLast) {
                    // Unlike the other action rows, this label comes straight from the caller
                    // rather than from a string resource.
                    actionRow(lastLabel, lastItem)
                }
            }
        }
    }
}
