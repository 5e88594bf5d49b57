package app.player.ui2

/**
 * Reloads the channels, then scrolls back to the selected row.
 */
suspend fun BrowseFragment.resetPlayer() {
        reloadChannels()
        // Runs after the reload so scrolling targets the freshly loaded rows.
        scrollToSelected()
    }
