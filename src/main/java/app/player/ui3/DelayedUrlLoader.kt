/*
 * Waits 350 ms, then records the category id and loads its channels.
 */
package app.player.ui3

import kotlinx.coroutines.delay

internal suspend fun loadDelayedUrl(viewModel: GuideView,
    pendingUrl: String) {
    delay(350)
    viewModel.selectedCategoryId = pendingUrl
    viewModel.loadCategoryChannels(pendingUrl)
}
