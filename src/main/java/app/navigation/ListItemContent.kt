/*
 * Draws composable content for two call sites, chosen by index. Index 0 draws the player screen
 * with callbacks bound to navigation and a coroutine scope. Any other index draws one selectable
 * entry of a string list. Each branch casts the untyped constructor slots, so callers must pass
 * types that match the index they choose.
 */
package app.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController
import components.SelectableItem
import kotlinx.coroutines.CoroutineScope
import player.PlayerScreen

/**
 * first, second and third hold different types for each index, and a mismatched set throws
 * ClassCastException during composition.
 */
class ListItemContent(
        private val first: Any,
        private val second: Any,
        private val third: Any,
        private val index: Int
) {
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(receiver: Any, argument: Any) {
        when (index) {
            0 -> {
                val navController = second as NavController
                val scope = third as CoroutineScope
                val onStop = remember(navController) { NavRouteAction(navController, 0) }
                val onCloseDialog = remember(navController) { NavRouteAction(navController, 1) }
                val onCycleAspect = remember(navController) { NavAction(navController, 9) }
                val onExit = remember(scope, navController) { BoundAction(scope, 1, navController) }
                PlayerScreen(first as (Any?) -> Unit, onStop, onCloseDialog, onCycleAspect, onExit)
            }
            else -> {
                // argument is the list position, so position 2 picks the third string; a position
                // outside the list throws.
                val position = argument as Int
                val str = (first as List<String>)[position]
                val selected = third as MutableState<String>
                // Only the entry that equals the current selection gets the focus requester, so
                // focus lands on the selected item.
                val modifier =
                    if (str == selected.value) Modifier.focusRequester(second as FocusRequester)
                    else Modifier
                val label = stringResource(2131558464, str)
                val isSelected = str == selected.value
                val onClick = remember(selected, str) { BoundAction(str, 2, selected) }
                SelectableItem(label, isSelected, modifier, onClick = onClick)
            }
        }
    }
}
