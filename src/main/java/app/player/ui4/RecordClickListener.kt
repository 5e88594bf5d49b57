/*
 * Handles a tap in the duration list. It builds a manual scheduled recording for the stream and
 * start time, stores it on the view's scope, and sets an alarm for it. It then switches the view
 * to the scheduled tab and shows a toast.
 */
package app.player.ui4

import android.content.DialogInterface
import app.playback.AlarmScheduler
import app.ui3.QualityParser
import com.ixtato.player.core.net.LiveStream
import com.ixtato.player.data.ScheduledRecording
import com.ixtato.player.data.XtreamCatalogRepository
import kotlinx.coroutines.launch

class RecordClickListener(
    val owner: RecordingsView,
    val repository: XtreamCatalogRepository,
    val stream: LiveStream,
    val timestamp: Long,
    val durations: IntArray
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // `which` is the tapped item's index in the same order as durations, so index 2 of 30, 60,
        // 90 gives 90 minutes.
        val durationMin = durations[which]
        val id = "rec-manual-${stream.streamId}-$timestamp"
        val url = repository.getLiveUrl(stream.streamId)
        val title = QualityParser.parseQuality(stream.name).clean
        val logo = repository.profile.sizedImageUrl(160, stream.icon)
        val scheduled = ScheduledRecording(id = id, url = url, title = title, icon = logo, startAt = timestamp, durationMin = durationMin)
        // The launch does not wait, so the alarm and tab switch happen before the store completes.
        owner.scope.launch { storeUpdate(scheduled) }
        AlarmScheduler.scheduleRecording(owner.context, scheduled)
        owner.currentTab = FilterMode.SCHEDULED
        owner.updateContent()
        owner.showToast(owner.context.getString(2131559286))
    }
}
