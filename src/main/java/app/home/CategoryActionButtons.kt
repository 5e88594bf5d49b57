/*
 * Composable that lays out the action buttons for one chosen home category. The move up, move down
 * and remove buttons each wrap a CategoryAction2 over the same categoriesState and selectedState,
 * so each of them clears the selection after editing the list. The hide button uses ActionCallback
 * over hiddenState instead, and the last button is a SettingsToggle on selectedState. Callbacks
 * are remembered, so recomposition reuses the same instance while scope, key and category stay the
 * same.
 */
package app.home

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import app.actions.ActionCallback
import app.navigation.SettingsToggle
import app.common.ButtonComposable
import app.functions.SuspendAction
import com.ixtato.player.R
import com.ixtato.player.data.HomeRow
import com.ixtato.player.data.HomeSections
import kotlinx.coroutines.CoroutineScope

class CategoryActionButtons(
    private val context: Context,
    private val focusRequester: FocusRequester,
    private val scope: CoroutineScope,
    private val key: String,
    private val category: HomeRow,
    private val categoriesState: MutableState<List<HomeRow>>,
    private val selectedState: MutableState<HomeRow?>,
    private val hiddenState: MutableState<List<HomeRow>>,
) : SuspendAction {
    @Composable
    override fun invoke(
        composer: Composer?,
        int: Int,
    ) {
        val label =
            context.getString(R.string.move_up)
        // Only the first button gets the focus requester, so a focus request on it lands on the
        // move-up button.
        val first = Modifier.focusRequester(focusRequester)

        ButtonComposable(
            label = label,
            modifier = first,
            callback =
                remember(scope, key, category) {
                    // Kind 0 makes CategoryAction2 pass -1 to moveCategory.
                    CategoryAction2(
                        category,
                        categoriesState,
                        scope,
                        key,
                        selectedState,
                        0,
                    )
                },
        )
        val mlabel =
            context.getString(R.string.move_down)

        ButtonComposable(
            label = mlabel,
            callback =
                remember(scope, key, category) {
                    // Kind 1 passes +1 to moveCategory; the keys match the move-up callback, so
                    // both are rebuilt together when the category changes.
                    CategoryAction2(
                        category,
                        categoriesState,
                        scope,
                        key,
                        selectedState,
                        1,
                    )
                },
        )
        // The hide button appears only for categories whose kind is not in
        // HomeSections.getSections(). Its callback is keyed on category alone and receives flag 1.
        if (!HomeSections.getSections().contains(category.kind)) {
            val hkey =
                context.getString(R.string.hide_category)

            ButtonComposable(
                label = hkey,
                callback = remember(category) { ActionCallback(category, hiddenState, selectedState, 1) },
            )
        }
        val rkey =
            context.getString(R.string.remove_category)

        ButtonComposable(
            label = rkey,
            callback =
                remember(scope, key, category) {
                    // The five-argument constructor fixes kind at 2, which is the removal branch.
                    CategoryAction2(categoriesState, category, scope, key, selectedState)
                },
        )
        val restore =
            context.getString(R.string.restore_hidden)

        // With no keys, remember builds this toggle once and keeps it for as long as the button
        // stays in the composition. It carries code 12.
        ButtonComposable(
            label = restore,
            callback = remember { SettingsToggle(selectedState, 12) },
        )
    }
}
