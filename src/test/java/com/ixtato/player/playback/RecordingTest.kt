/*
 * Runs scheduled recordings end to end against a stub panel serving a live .ts file. An alarm
 * intent reaches ScheduleReceiver, which records a RecordingService start. Robolectric builds that
 * service from the same intent and runs its start command, and the test polls the recording
 * repository until one recording appears and then compares the saved bytes. The second test saves
 * an SMB target pointing at a local stub share and arms the alarm through AlarmScheduler, then
 * expects the file on the share. Each test deletes its recording and stops its servers in finally.
 */
package com.ixtato.player.playback

import android.app.AlarmManager
import android.app.Application
import android.content.Context
import android.content.Intent
import app.playback.AlarmScheduler
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.ScheduledRecording
import com.ixtato.player.data.SmbConfig
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.panel.PanelData
import stubs.panel.PanelServer
import java.io.File

/** A scheduled recording's alarm: the receiver starts the recording service, which saves the stream. */
@RunWith(RobolectricTestRunner::class)
class RecordingTest {
    @get:Rule val tmp = TemporaryFolder()
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Test
    fun alarmRecordsTheLiveStreamToAFile() = runBlocking {
        File(tmp.root, "users.json").writeText("""[{"username":"u","password":"p"}]""")
        // Byte i is i mod 251, so any lost or repeated chunk changes the saved bytes.
        val stream = ByteArray(300_000) { (it % 251).toByte() }
        File(tmp.root, "media/live").mkdirs()
        File(tmp.root, "media/live/7.ts").writeBytes(stream)
        val panel = PanelServer(PanelData(tmp.root)).start()
        try {
            // The HLS address is recorded as its .ts stream.
            val alarm = Intent(app, ScheduleReceiver::class.java)
                .putExtra("url", panel.baseUrl + "live/u/p/7.m3u8").putExtra("title", "News")
                .putExtra("icon", "http://127.0.0.1/7.png").putExtra("duration_min", 30).putExtra("id", "s1")
            // The receiver is called directly with the extras an alarm would carry.
            ScheduleReceiver().onReceive(app, alarm)
            // The receiver records the service start instead of running it; the test runs it below
            // with the same intent.
            val start = shadowOf(app).nextStartedService
            assertEquals(RecordingService::class.java.name, start.component?.className)
            // Creates the service and delivers one start command with flags 0 and start id 1.
            Robolectric.buildService(RecordingService::class.java, start).create().startCommand(0, 1)

            // Recording runs in the background, so the repository is polled every 50 ms for up to
            // 20 s.
            val saved = withTimeout(20_000) {
                var list = AppSettings2.recordingRepository().recordingsFlow.first()
                while (list.isEmpty()) { delay(50); list = AppSettings2.recordingRepository().recordingsFlow.first() }
                // single fails if more than one recording exists, for example one left by another
                // test.
                list.single()
            }
            assertEquals("News", saved.title)
            assertEquals("http://127.0.0.1/7.png", saved.icon)
            // The local path is recordings/<title>.ts under the app's external files folder.
            assertEquals(File(app.getExternalFilesDir(null), "recordings/News.ts").absolutePath, saved.path)
            assertEquals(stream.toList(), File(saved.path).readBytes().toList())
            // The stores outlive a test: leave none behind.
            AppSettings2.recordingRepository().deleteRecording(saved.id)
        } finally {
            panel.stop()
        }
    }

    @Test
    fun withAShareSetTheRecordingGoesToTheShareWithItsUserAndPassword() = runBlocking { withTimeout(90_000) {
        File(tmp.root, "users.json").writeText("""[{"username":"u","password":"p"}]""")
        val stream = ByteArray(200_000) { (it % 241).toByte() }
        File(tmp.root, "media/live").mkdirs()
        File(tmp.root, "media/live/7.ts").writeBytes(stream)
        val panel = PanelServer(PanelData(tmp.root)).start()
        // A local stub share that requires the password "secret".
        val samba = SambaShare(tmp.newFolder("samba"), "secret").start()
        try {
            // The host includes the stub's port, and path "tv" becomes a folder on the share.
            AppSettings2.smbSettingsStore().saveSettings(
                SmbConfig(enabled = true, host = "127.0.0.1:${samba.port}", share = "rec", user = samba.user, pass = "secret", path = "tv"),
            )
            // Armed as a hand-scheduled recording is, and fired through the alarm manager's intent.
            AlarmScheduler.scheduleRecording(app, ScheduledRecording("s2", panel.baseUrl + "live/u/p/7.ts", "News", null, System.currentTimeMillis() + 60_000, 30))
            // single asserts that scheduling armed exactly one alarm.
            val alarm = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms.single()
            // The PendingIntent's saved intent is what the alarm would deliver when it fires.
            ScheduleReceiver().onReceive(app, shadowOf(alarm.operation).savedIntent)
            Robolectric.buildService(RecordingService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)

            val saved = withTimeout(60_000) {
                var list = AppSettings2.recordingRepository().recordingsFlow.first()
                while (list.isEmpty()) { delay(50); list = AppSettings2.recordingRepository().recordingsFlow.first() }
                list.single()
            }
            // The stored path is the smb URL built from host, port, share, folder and title.
            assertEquals("smb://127.0.0.1:${samba.port}/rec/tv/News.ts", saved.path)
            assertEquals(stream.toList(), File(samba.dir, "tv/News.ts").readBytes().toList())
            AppSettings2.recordingRepository().deleteRecording(saved.id)
        } finally {
            samba.stop()
            panel.stop()
            // Resets the SMB target so later recordings stay local; it is capped at 10 s so a hung
            // save cannot stall the cleanup.
            withTimeoutOrNull(10_000) { AppSettings2.smbSettingsStore().saveSettings(SmbConfig()) }
        }
    } }
}
