package app.guide

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class SelectFirstRailCoroutine(val host: SearchPanel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(150)
        // Return to the saved card, or to the search field when its row is missing or empty
        val row = host.rails.getOrNull(SavedFocus.rowIndex)
        if (row != null && row.items.isNotEmpty()) {
            host.hideKeyboard()
            row.scrollToItem(SavedFocus.itemIndex, 20)
        } else {
            host.searchField.requestFocus()
        }
    }
}
