/*
 * Saves playback progress for a channel and URL, using a separate call once playback reaches 90%
 * of the duration.
 */
package app.player.ui3

import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.CoroutineScope

internal class RecordingLookup(private val position: Long, private val duration: Long, private val channel: String, private val url: String) {
    suspend fun record(scope: CoroutineScope) {
        // Example: a duration of 60,000 gives 54,000, so a position of 54,000 takes the first
        // branch.
        val calculatedEnd = duration * 90 / 100
        if (position >= calculatedEnd) {
            val repository = AppSettings2.progressRepository()
            val s = AppSettings2.normalizeKey(channel)
            repository.updateResumePosition(s, url, duration)
        } else {
            val repository = AppSettings2.progressRepository()
            val s = AppSettings2.normalizeKey(channel)
            repository.saveProgressWithDuration(position, duration, s, url)
        }
    }
}
