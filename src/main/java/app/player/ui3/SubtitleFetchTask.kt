package app.player.ui3

import android.content.Context
import app.watchnext.WatchNextUpdater
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.AppStateSync

/**
 * Saves the progress, then refreshes Watch Next and pushes the loaded catalog;
 * failures of the last two steps are ignored.
 */
internal suspend fun subtitleFetchTask(
    url: String,
    label: String,
    currentTime: Long,
    totalTime: Long,
    context: Context,
) {
    // The save is not guarded, so if it throws, neither later step runs.
    AppSettings2.progressRepository().saveProgressWithDuration(
        currentTime,
        totalTime,
        AppSettings2.profileKey(url),
        label,
    )
    runCatching {
        WatchNextUpdater.updateWatchNext(context)
    }
    // With no catalog only the push is skipped; Watch Next was already refreshed.
    val catalog = AppSettings2.activeRepository() ?: return
    runCatching {
        AppStateSync.pushState(catalog)
    }
}
