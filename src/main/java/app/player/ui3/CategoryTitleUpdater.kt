/*
 * Publishes the resolved display title of the pending item at the current index; an out-of-range
 * index leaves the previous title untouched.
 */
package app.player.ui3

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.navigation.PendingItems
import com.ixtato.player.data.EpgHelpers

internal suspend fun updateCategoryTitle(indexState: MutableIntState,
    resultState: MutableState<String?>) {
    val channel = PendingItems.items.getOrNull(indexState.intValue) ?: return
    resultState.value = EpgHelpers.resolveDisplayTitle(channel)
}
