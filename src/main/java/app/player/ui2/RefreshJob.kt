/*
 * Loads the categories for the dialog's client and builds the stream list around the chosen guide
 * hit, applying the hideAdult setting. It then dismisses the dialog and passes the channels and
 * start index to onPick.
 */
package app.player.ui2

import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.CategoryRepository
import com.ixtato.player.data.GuideHit
import com.ixtato.player.data.StreamListRepository

internal class RefreshJob(
    private val request: ChannelSearchDialog,
    private val source: GuideHit
) {

    suspend fun run() {
        val categories = CategoryRepository.loadCategories(request.client)
        val result = StreamListRepository.buildStreams(
            categories,
            source,
            AppSettings2.hideAdult
        )
        request.dialog.dismiss()
        request.onPick(result.channels, result.index)
    }
}
