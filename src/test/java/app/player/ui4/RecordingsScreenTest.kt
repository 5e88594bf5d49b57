/*
 * Drives the recordings screen end to end under Robolectric. Each test seeds the recording,
 * scheduled and reminder stores or the download queue, signs in to the sample panel and opens the
 * screen from the live rail with a D-pad press, then acts on rows through their view holders. The
 * helpers share the activity controller held through the rule, so open must run before row, find,
 * alarms or settle, which all read it. Alarms come from Robolectric's shadow alarm manager,
 * filtered to the app's own actions. Waits poll the window up to a time limit instead of sleeping.
 */
package app.player.ui4

import app.navigation.PlayerHolder
import android.app.AlarmManager
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.focus.SidebarView
import app.playback.AlarmScheduler
import app.player.ui2.BrowseFragment
import app.state.NowPlaying
import com.ixtato.player.MainActivity
import com.ixtato.player.SampleTv
import com.ixtato.player.R
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.DownloadManager
import com.ixtato.player.data.Recording
import com.ixtato.player.data.Reminder
import com.ixtato.player.data.ScheduledRecording
import com.ixtato.player.playback.RecordingService
import com.ixtato.player.signIn
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import com.ixtato.player.allViews
import com.ixtato.player.findIn
import com.ixtato.player.settleWindow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.panel.PanelData
import stubs.panel.PanelServer
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.Calendar
import kotlin.concurrent.thread

/** The RECORDINGS tab through MainActivity: the live rail's tab opens the screen with its four tabs and their rows' actions. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-television")
class RecordingsScreenTest {
    /**
     * The rule supplies the panel server and keeps the activity controller that the delegated
     * property below reads and writes.
     */
    @get:Rule val tv = SampleTv()
    @get:Rule val tmp = TemporaryFolder()
    private val panel get() = tv.panel
    /**
     * Delegates to the rule's controller so open can store the built activity; the helpers unwrap
     * it with !!, so they depend on open having stored one first.
     */
    private var controller by tv::controller

    /**
     * Runs after every test: recordings come from the flow's first emission and scheduled entries
     * and reminders from their own reads, each deleted by id, before the download queue is
     * emptied.
     */
    @After
    fun clear() {
        // The stores outlive a test: leave none of this test's entries behind.
        runBlocking {
            val recordings = AppSettings2.recordingRepository()
            recordings.recordingsFlow.first().forEach { recordings.deleteRecording(it.id) }
            recordings.getScheduledRecordings().forEach { recordings.deleteScheduled(it.id) }
            AppSettings2.reminderRepository().remindersFlow().first().forEach { AppSettings2.reminderRepository().deleteReminder(it.id) }
        }
        DownloadManager.clearQueue()
    }

    @Test
    fun theRecordingsTabListsTheStoredRecordings() {
        // The last argument is epoch milliseconds; only the id and title are checked below.
        runBlocking { AppSettings2.recordingRepository().saveRecording(Recording("r1", "Evening news", "/rec/r1.ts", null, 1_700_000_000_000)) }
        // Waiting for a non-empty library ensures the stored row has loaded before the assertions.
        val view = open { it.libraryItems.isNotEmpty() }
        assertEquals(listOf("r1"), view.libraryItems.map { (it as Recording).id })
        assertTrue(texts(view.contentList).contains("Evening news"))
        // The rail takes the first focus, on the screen's own tab.
        settle { view.findFocus()?.id == view.sidebar.getTabId("RECORDINGS") }
        assertEquals(view.sidebar.getTabId("RECORDINGS"), view.findFocus()?.id)
        // No action bar covers the screen's title and its "Schedule a recording".
        assertEquals(null, controller!!.get().actionBar)
    }

    @Test
    fun aRecordingIsDeletedOrPlayedAScheduledOneAndAReminderAreCancelledWithTheirAlarms() {
        val app = RuntimeEnvironment.getApplication()
        val now = System.currentTimeMillis()
        // The scheduled entry starts one hour ahead (3,600,000 ms) and the reminder two hours
        // ahead (7,200,000 ms), so neither is in the past when armed.
        val scheduled = ScheduledRecording("s1", panel.baseUrl + "live/demo/demo/1.ts", "Late show", null, now + 3_600_000, 30)
        val reminder = Reminder("n1", 1L, "live:1", panel.baseUrl + "live/demo/demo/1.ts", "Ixtato News", null, "News at ten", now + 7_200_000)
        runBlocking {
            AppSettings2.recordingRepository().saveRecording(Recording("r1", "Evening news", "/rec/r1.ts", null, 1_700_000_000_000))
            AppSettings2.recordingRepository().saveRecording(Recording("r2", "Old film", "/rec/r2.ts", null, 1_600_000_000_000))
            AppSettings2.recordingRepository().saveScheduled(scheduled)
            AppSettings2.reminderRepository().saveReminder(reminder)
        }
        // All three lists must be loaded: two recordings in libraryItems, the scheduled entry in
        // downloadItems and the reminder in thirdTabItems.
        val view = open { it.libraryItems.size == 2 && it.downloadItems.size == 1 && it.thirdTabItems.size == 1 }
        // Both alarms are armed directly so the cancel actions below have something to remove;
        // ours counts exactly these two.
        AlarmScheduler.scheduleRecording(view.context, scheduled)
        AlarmScheduler.scheduleReminder(view.context, reminder)
        assertEquals(2, ours(view).size)

        // A recording's second button opens its actions: delete.
        row(view, 1).statusView.performClick()
        // The latest alert dialog's first item deletes; r1 remaining shows that row 1 held r2, the
        // older recording.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        settle { view.libraryItems.size == 1 }
        assertEquals(listOf("r1"), view.libraryItems.map { (it as Recording).id })

        // Cancel on a scheduled recording, then on a reminder: each goes with its alarm.
        showTab(view, FilterMode.SCHEDULED) { row(view, 0).titleView.text.toString() == "Late show" }
        // On the scheduled tab the date view cancels; only the reminder's alarm should remain,
        // identified by its saved intent's action.
        row(view, 0).dateView.performClick()
        settle { view.downloadItems.isEmpty() }
        assertEquals(listOf("com.ixtato.player.REMIND_n1"), ours(view).map { shadowOf(it.operation).savedIntent.action })
        showTab(view, FilterMode.REMINDERS) { row(view, 0).titleView.text.toString() == "News at ten" }
        // Cancelling the reminder leaves none of the app's alarms, and the empty tab shows the
        // reminders' empty text.
        row(view, 0).dateView.performClick()
        settle { view.thirdTabItems.isEmpty() }
        assertEquals(0, ours(view).size)
        assertEquals(app.getString(R.string.recordings_reminders_empty), view.emptyText.text.toString())

        // Play on a finished recording opens its file on the player route.
        showTab(view, FilterMode.RECORDINGS) { row(view, 0).titleView.text.toString() == "Evening news" }
        // Here the date view plays. The screen leaving the window marks the switch to the player
        // route, where the recording's path becomes a file URL keyed by its id.
        row(view, 0).dateView.performClick()
        settle { find<RecordingsView>() == null }
        assertEquals("file:///rec/r1.ts" to "r1", NowPlaying.url to NowPlaying.key)
    }

    @Test
    fun aRecordingScheduledByHandIsArmedAndRecordsFromThePanelWhenItsAlarmFires() {
        val app = RuntimeEnvironment.getApplication()
        // The condition is always true, so open waits only for the screen itself.
        val view = open { true }
        // The channel picker, its filter, then a date and a time: a past time is refused.
        fun pickChannel(day: Calendar, hour: Int) {
            view.scheduleBtn.performClick()
            // The picker dialog must be showing and hold its channel list before the filter is
            // typed.
            settle { ShadowDialog.getLatestDialog()?.isShowing == true && findIn<RecyclerView>(ShadowDialog.getLatestDialog().window!!.decorView) != null }
            val picker = ShadowDialog.getLatestDialog().window!!.decorView
            findIn<EditText>(picker)!!.setText("news")
            val channels = findIn<RecyclerView>(picker)!!
            // The filter narrows the list to one channel; the wait lets the RecyclerView lay out
            // its first holder.
            settle { channels.findViewHolderForAdapterPosition(0) != null }
            assertEquals(listOf("Ixtato News"), texts(channels))
            channels.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            // Tapping a channel replaces the latest dialog with a date picker. Confirming it
            // brings up a time picker, and the main looper is idled after each confirm so the next
            // dialog exists.
            val date = ShadowDialog.getLatestDialog() as DatePickerDialog
            date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
            date.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val time = ShadowDialog.getLatestDialog() as TimePickerDialog
            // Minutes are always 0, so only the hour varies.
            time.updateTime(hour, 0)
            time.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Yesterday at 20:00 lies in the past, so a toast appears and no alarm is armed.
        pickChannel(Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -1) }, 20)
        assertEquals(app.getString(R.string.recordings_time_past), ShadowToast.getTextOfLatestToast())
        assertEquals(0, ours(view).size)
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }
        pickChannel(tomorrow, 20)
        // The duration list: 30 minutes.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        // The expected trigger is tomorrow at 20:00:00.000 local time, matching the picker's hour
        // and zero minute; apply changes tomorrow itself.
        val at = tomorrow.apply { set(Calendar.HOUR_OF_DAY, 20); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }.timeInMillis
        // single fails unless exactly one of the app's alarms exists.
        val alarm = ours(view).single()
        assertEquals(at, alarm.triggerAtTime)
        settle { view.downloadItems.isNotEmpty() }
        // Scheduling switches the screen to the scheduled tab, where the duration list's first
        // item shows as 30 minutes.
        assertEquals(FilterMode.SCHEDULED, view.currentTab)
        assertEquals(listOf(30), view.downloadItems.map { (it as ScheduledRecording).durationMin })

        // Robolectric's alarm manager fires it: the receiver starts the recording service, which saves channel 1's stream,
        // and the fired entry leaves the scheduled list.
        alarms(view).fireAlarm(alarm)
        // Firing the alarm removes the entry from the scheduled list before any service runs.
        settle { view.downloadItems.isEmpty() }
        assertEquals(emptyList<Any>(), view.downloadItems)
        settle { shadowOf(app).peekNextStartedService() != null }
        // Started services are drained in order until the recording service's intent turns up,
        // skipping any others queued.
        val start = generateSequence { shadowOf(app).nextStartedService }.first { it.component?.className == RecordingService::class.java.name }
        // Robolectric does not run started services itself, so the service is built with that
        // intent and sent one start command.
        Robolectric.buildService(RecordingService::class.java, start).create().startCommand(0, 1)
        // Saving the stream can outlast the default 5,000 ms, so the wait is raised to 20,000 ms.
        settle(20_000) { view.libraryItems.isNotEmpty() }
        val saved = view.libraryItems.single() as Recording
        assertEquals("Ixtato News", saved.title)
        // The saved file must match the panel's sample stream byte for byte.
        assertTrue(File(saved.path).readBytes().contentEquals(File("stubs/panel/sample/media/live/1.ts").readBytes()))
    }

    @Test
    fun theDownloadsTabsButtonsReachTheDownloadManager() {
        // A server that sends a tenth of its film and then holds the line, so the download stays running.
        val held = ArrayList<Socket>()
        // Port 0 lets the system pick a free loopback port; 50 is the accept backlog.
        val slow = ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))
        thread(isDaemon = true) {
            // Each connection gets a header promising 1,000 bytes but only 100 zero bytes, so the
            // download stops at a tenth. The socket is kept in held so the client keeps waiting.
            // The loop ends once the server socket is closed.
            while (true) runCatching { slow.accept().also { held += it }.getOutputStream().apply {
                write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\n".toByteArray() + ByteArray(100)); flush()
            } }.onFailure { if (slow.isClosed) return@thread }
        }
        // A second panel lacks the second film at first.
        File(tmp.root, "users.json").writeText("""[{"username":"demo","password":"demo"}]""")
        // This panel serves from the temporary folder, which holds only the users file, so film 55
        // is missing until copied in.
        val second = PanelServer(PanelData(tmp.root)).start()
        try {
            val view = open { DownloadManager.isReady }
            // Both downloads are queued under the active profile's id.
            val pid = AppSettings2.activeRepository()!!.profile.id
            DownloadManager.enqueue(pid, "vod:77", "movie", "Slow film", "http://127.0.0.1:${slow.localPort}/movie/demo/demo/77.mp4", null, "mp4", null, null, "", 0L, 0, 0, "")
            DownloadManager.enqueue(pid, "vod:55", "movie", "Missing film", second.baseUrl + "movie/demo/demo/55.mp4", null, "mp4", null, null, "", 0L, 0, 0, "")
            // done of 100 matches the 100 bytes the slow server sends; the missing film ends in
            // the failed state.
            showTab(view, FilterMode.DOWNLOADS) { item("vod:77")?.done == 100L && item("vod:55")?.state == "failed" }
            val s = { id: Int -> view.context.getString(id) }

            // The running one shows its bar and bytes, and pauses; a paused one goes on.
            settle { row(view, "vod:77").subtitleView.text.startsWith("100 B /") }
            assertEquals(View.VISIBLE, row(view, "vod:77").detailsLayout.visibility)
            assertEquals(s(R.string.btn_pause), row(view, "vod:77").dateView.text.toString())
            row(view, "vod:77").dateView.performClick()
            settle { item("vod:77")?.state == "paused" && row(view, "vod:77").dateView.text.toString() == s(R.string._continue) }
            // A pause from the button records the reason user.
            assertEquals("user", item("vod:77")?.reason)
            row(view, "vod:77").dateView.performClick()
            settle { item("vod:77")?.state == "running" }
            assertEquals("running", item("vod:77")?.state)
            // Stop cancels it.
            row(view, "vod:77").statusView.performClick()
            settle { item("vod:77") == null }
            // Stop removes the item from the manager, leaving only the failed film in the list.
            assertEquals(listOf("Missing film"), view.currentDownloads.map { it.title })

            // The failed one retries once the panel has its file, then plays it.
            assertEquals(s(R.string.retry), row(view, "vod:55").dateView.text.toString())
            // Copying a sample movie into the second panel's media folder as 55 lets the retry
            // succeed.
            File("stubs/panel/sample/media/movie/101.mp4").copyTo(File(tmp.root, "media/movie/55.mp4"))
            row(view, "vod:55").dateView.performClick()
            settle { item("vod:55")?.state == "done" && row(view, "vod:55").dateView.text.toString() == s(R.string.btn_play) }
            row(view, "vod:55").dateView.performClick()
            settle { find<RecordingsView>() == null }
            // NowPlaying keeps the remote URL while the player streams the downloaded file.
            assertEquals(second.baseUrl + "movie/demo/demo/55.mp4", NowPlaying.url)
            // It plays from its downloaded file.
            assertEquals("file://${File(item("vod:55")!!.path).absolutePath}", PlayerHolder.player?.currentStream?.url)
        } finally {
            // Stopping the panel and closing the listening socket ends the accept loop; closing
            // the held sockets releases the stalled connections.
            second.stop()
            slow.close()
            held.forEach { it.close() }
        }
    }

    /** Signs in, opens the RECORDINGS tab from the live screen's rail and waits for [ready]. */
    private fun open(ready: (RecordingsView) -> Boolean): RecordingsView {
        // Startup page 0 makes MainActivity open on the live screen, whose rail holds the
        // RECORDINGS tab.
        panel.signIn("demo", "demo")
        runBlocking { AppSettings2.settings().setStartupPage(0) }
        // Storing the controller here is what find and settle later read.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().also { controller = it }.get()
        settle { find<BrowseFragment>() != null }
        val rail = findIn<SidebarView>(find<BrowseFragment>()!!)!!
        assertTrue(rail.focusTab("RECORDINGS"))
        // A key down and key up of DPAD_CENTER act as OK on the focused tab.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER))
        // ready runs inside settle, so an exception thrown by it counts as not ready.
        settle { find<RecordingsView>()?.let(ready) == true }
        return find<RecordingsView>()!!
    }

    /** Focuses the tab of [mode] in the tab list, which selects it. */
    private fun showTab(view: RecordingsView, mode: FilterMode, until: () -> Boolean) {
        // Tab holders are located by FilterMode's ordinal, so tab positions follow the enum's
        // declaration order. currentTab is checked right after the focus request.
        settle { view.tabList.findViewHolderForAdapterPosition(mode.ordinal) != null }
        view.tabList.findViewHolderForAdapterPosition(mode.ordinal)!!.itemView.requestFocus()
        assertEquals(mode, view.currentTab)
        // until is wrapped again so a throw while rows rebind counts as false.
        settle { runCatching(until).getOrDefault(false) }
    }

    /** The screen's alarm manager and the alarms of the app's receivers in it. */
    private fun alarms(view: RecordingsView) = shadowOf(view.context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

    /**
     * Keeps only alarms whose PendingIntent saved an intent action with the app's package prefix,
     * ignoring any others.
     */
    private fun ours(view: RecordingsView) = alarms(view).scheduledAlarms.filter { it.operation?.let { op -> shadowOf(op).savedIntent.action?.startsWith("com.ixtato.player.") } == true }

    /**
     * Reads the download manager's current list, not the screen's; it returns null once the item
     * is removed.
     */
    private fun item(key: String) = DownloadManager.downloadsFlow.value.find { it.key == key }

    private fun row(view: RecordingsView, position: Int) = view.contentList.findViewHolderForAdapterPosition(position) as DownloadViewHolder

    /**
     * An absent key gives indexOfFirst -1; the holder lookup then yields null and the cast throws.
     */
    private fun row(view: RecordingsView, key: String) = row(view, view.currentDownloads.indexOfFirst { it.key == key })

    /**
     * Searches the decor view of the activity that open stored.
     */
    private inline fun <reified T : View> find(): T? = findIn(controller!!.get().window.decorView)

    private fun texts(view: View): List<String> = allViews(view).filterIsInstance<TextView>().map { it.text.toString() }

    /**
     * Exceptions in the condition count as false, so views still changing don't fail the wait; the
     * default limit is 5,000 ms.
     */
    private fun settle(limitMs: Long = 5_000, until: () -> Boolean) = settleWindow(controller!!.get(), limitMs) { runCatching(until).getOrDefault(false) }
}
