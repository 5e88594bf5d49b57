package app.ui

import com.ixtato.player.data.AppSettings2
import app.ui.BrowseScreen

// Restores the saved sort index (0 if it cannot be read), then reloads the categories.
suspend fun loadCategoryCount(owner: BrowseScreen) {
    var saved = 0
    try {
        // Any failure while reading, including a missing store, falls back to index 0.
        saved = AppSettings2.settings().readSettings().catalogSort
    } catch (e: Throwable) {
        // continue with defaults
    }
    // Clamped to a valid label index, so 7 with 4 labels becomes 3. This needs at least one label,
    // or coerceIn throws.
    owner.sortIndex = saved.coerceIn(0, owner.sortLabelsOf().size - 1)
    owner.updateSortLabel()
    owner.loadAllCategories()
}
