package app.player.ui

import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.MediaRef

/** Marks the series as recently watched. */
suspend fun HistoryUpdateTask(seriesId: String, historyState: MediaRef) {
    // The id is normalized before it is stored; the raw seriesId is never used as the key.
    AppSettings2.userLists().saveRecentItem(AppSettings2.profileKey(seriesId), historyState)
}
