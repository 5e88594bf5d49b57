/*
 * Forwards one play report to the active repository; it does nothing when no repository is active,
 * and any throw from the lookup or the report call is swallowed.
 */
package app.playback

import com.ixtato.player.data.AppSettings2

class PlayReportSender(
    private val reportId: Long,
    private val streamUrl: String,
    private val referrer: String,
    private val priority: Int,
    private val maxRetries: Int,
    private val scale: Int
) {
    suspend fun send() {
        try {
                val repository = AppSettings2.activeRepository()
                if (repository == null) return
                repository.reportPlay(reportId, streamUrl, referrer, priority, maxRetries, scale)
        } catch (e: Throwable) {
            // Failures are ignored.
        }
    }
}
