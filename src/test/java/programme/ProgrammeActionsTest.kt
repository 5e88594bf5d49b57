/*
 * Runs a guide programme's two actions against one channel and checks what each leaves behind.
 * runProgrammeAction must leave exactly one scheduled recording and runProgrammeAlternateAction
 * exactly one reminder, both read from the repositories AppSettings2 hands out. Together the two
 * actions must arm two alarms, which are read back through Robolectric's shadow AlarmManager. The
 * catalog repository is used only to build the channel's live URL.
 */
package programme

import android.app.AlarmManager
import android.content.Context
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.MediaRef
import com.ixtato.player.data.Profile
import com.ixtato.player.data.Programme
import com.ixtato.player.data.XtreamCatalogRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A guide programme's two actions: record schedules a recording, remind sets a reminder; each arms its alarm. */
@RunWith(RobolectricTestRunner::class)
class ProgrammeActionsTest {
    @Test
    fun recordAndRemindStoreTheirEntryAndArmTheAlarm() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        val repo = XtreamCatalogRepository(Profile(label = "Panel", host = "http://127.0.0.1:9/", username = "ann", password = "pw"))
        val channel = MediaRef("live:7", "One", null, repo.getLiveUrl(7), "live")
        // Starting an hour ahead keeps both trigger times in the future. A 45-minute programme
        // ends at start + 2,700,000 ms and must come back as durationMin 45.
        val start = System.currentTimeMillis() + 3_600_000
        val news = Programme("News at ten", "", start, start + 45 * 60_000L)

        ProgrammeActions.runProgrammeAction(app, repo, channel, news)
        val recording = AppSettings2.recordingRepository().getScheduledRecordings().single()
        assertEquals(listOf(repo.getLiveUrl(7), "News at ten"), listOf(recording.url, recording.title))
        assertEquals(start to 45, recording.startAt to recording.durationMin)

        ProgrammeActions.runProgrammeAlternateAction(app, repo, channel, news)
        val reminder = AppSettings2.reminderRepository().remindersFlow().first().single()
        assertEquals(listOf("live:7", "One", "News at ten"), listOf(reminder.channelKey, reminder.channelTitle, reminder.programmeTitle))
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms
        // The recording starts at the programme's start; the reminder comes a minute before.
        assertEquals(setOf(start, start - 60_000), alarms.map { it.triggerAtTime }.toSet())
        // Both entries are removed so the shared repositories start the next test empty, which the
        // single() calls above depend on.
        AppSettings2.recordingRepository().deleteScheduled(recording.id)
        AppSettings2.reminderRepository().deleteReminder(reminder.id)
    }
}
