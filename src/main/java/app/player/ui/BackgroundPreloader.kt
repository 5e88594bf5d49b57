package app.player.ui

import androidx.compose.foundation.lazy.LazyListState

/** Scrolls the list back to its first item. */
private suspend fun BackgroundPreloader(preloadState: LazyListState) {
    // Suspends until the scroll animation finishes, so the caller resumes only after reaching the
    // first item.
    preloadState.animateScrollToItem(0)
}
