package programme

import android.content.Context
import app.playback.AlarmScheduler
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.MediaRef
import com.ixtato.player.data.Programme
import com.ixtato.player.data.Reminder
import com.ixtato.player.data.ScheduledRecording
import com.ixtato.player.data.XtreamCatalogRepository

/** The two actions of a programme in the guide: record it, or be reminded before it starts. */
object ProgrammeActions {

    /** Schedules a recording of [programme] on [item]'s channel, from its start to its end. */
    suspend fun runProgrammeAction(context: Context, repository: XtreamCatalogRepository, item: MediaRef, programme: Programme) {
        val streamId = streamIdOf(item)
        // One id per channel and start time, so scheduling the same programme again replaces it.
        val recording = ScheduledRecording(
            id = "rec-$streamId-${programme.startMs}",
            url = repository.getLiveUrl(streamId),
            title = programme.title,
            icon = item.icon,
            startAt = programme.startMs,
            durationMin = ((programme.stopMs - programme.startMs) / 60_000L).toInt().coerceAtLeast(1),
        )
        AppSettings2.recordingRepository().saveScheduled(recording)
        AlarmScheduler.scheduleRecording(context, recording)
    }

    /** Sets a reminder for [programme] on [item]'s channel. */
    suspend fun runProgrammeAlternateAction(context: Context, repository: XtreamCatalogRepository, item: MediaRef, programme: Programme) {
        val streamId = streamIdOf(item)
        val reminder = Reminder(
            id = "rem-$streamId-${programme.startMs}",
            streamId = streamId,
            channelKey = item.key,
            url = repository.getLiveUrl(streamId),
            channelTitle = item.title,
            icon = item.icon,
            programmeTitle = programme.title,
            startAt = programme.startMs,
        )
        AppSettings2.reminderRepository().saveReminder(reminder)
        AlarmScheduler.scheduleReminder(context, reminder)
    }

    /** "live:42" gives 42; a key with no number gives 0. */
    private fun streamIdOf(item: MediaRef): Long = item.key.substringAfter(':').toLongOrNull() ?: 0L
}
