package app.player.ui2

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import app.epg.ChannelListAdapter
import app.epg.EpgRow
import app.epg.EpgView
import app.epg.ProgramRowView
import app.navigation.PlayerHolder
import com.ixtato.player.data.GroupOverride
import com.ixtato.player.data.MediaRef
import com.ixtato.player.data.Programme
import kotlinx.coroutines.launch
import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.runBlocking
import com.ixtato.player.signIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.panel.PanelData
import stubs.panel.PanelServer
import java.io.File
import java.time.Duration

/** The live screen's rules against the stub panel: the group overrides, favourites, catch-up's categories and the guide row's keys (its walk through MainActivity: LiveTabTest). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-television")
class LiveScreenTest {
    @get:Rule val tmp = TemporaryFolder()
    private lateinit var panel: PanelServer
    private lateinit var activity: ComponentActivity
    private val now = System.currentTimeMillis() / 1000

    @Before
    fun start() {
        val dir = tmp.root
        File(dir, "users.json").writeText("""[{"username":"ann","password":"pw"}]""")
        File(dir, "categories.json").writeText("""{"live":[{"category_id":"1","category_name":"News"},{"category_id":"2","category_name":"Sport"},{"category_id":"3","category_name":"Kids"}]}""")
        File(dir, "live.json").writeText("""[{"stream_id":5,"name":"News One","category_id":"1","epg_channel_id":"five"},
            {"stream_id":6,"name":"News Two","category_id":"1"},{"stream_id":7,"name":"Match","category_id":"2","tv_archive":1,"tv_archive_duration":3},
            {"stream_id":8,"name":"Toons","category_id":"3"}]""")
        File(dir, "epg.json").writeText("""[{"channel":"five","start":${now - 600},"stop":${now + 1200},"title":"Evening news"}]""")
        panel = PanelServer(PanelData(dir)).start()
    }

    @After
    fun stop() = panel.stop()

    private fun signIn() = panel.signIn()

    @Test
    fun overridesHideAndLockFavouritesListAndCatchUpKeepsArchiveCategories() {
        val repo = signIn()
        val account = repo.profile.id
        runBlocking {
            AppSettings2.groupRepository().saveGroups(account, GroupOverride(hidden = setOf("3"), renames = mapOf("2" to "Football"),
                hiddenChannels = setOf("live:6"), restrictedChannels = setOf("live:5")))
            AppSettings2.userLists().updateFavorite(AppSettings2.profileKey(account), MediaRef("live:7", "Match", null, "u", "live"))
            AppSettings2.settings().saveSettings(AppSettings2.settings().readSettings().copy(parentalPin = "1234"))
        }
        activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        var locked: MediaRef? = null
        val live = BrowseFragment(activity, repo, -16776961, -1, false, {}, {}, {}, { locked = it }, { _, _, _ -> }, {}, {}, {})
        // Loaded before it is shown: the focus that the first attach posts then rests on the selected category, not on
        // the search entry of a list that was still empty.
        settle { live.epgView.rows.isNotEmpty() }
        activity.setContentView(live)
        settle()
        assertEquals(listOf("All channels", "Favourites", "News", "Football"), live.categories.drop(1).map { it.name })
        assertEquals(listOf("News One", "Match"), live.epgView.rows.map { it.ref.title })
        live.playChannel(live.allChannels[0], true)
        // The PIN holds the restricted channel back: nothing tunes it.
        assertEquals("live:5", locked?.key)
        assertTrue(PlayerHolder.cachedSettings?.key != "live:5")
        live.selectCategory("__fav__")
        live.scope.launch { live.loadChannels("__fav__") }
        settle()
        assertEquals(listOf("Match"), live.epgView.rows.map { it.ref.title })
        // A favourite taken off (a held OK toggles it) leaves the Favourites list at once.
        runBlocking { AppSettings2.userLists().updateFavorite(AppSettings2.profileKey(account), MediaRef("live:7", "Match", null, "u", "live")) }
        settle { live.epgView.rows.isEmpty() }
        assertEquals(emptyList<String>(), live.epgView.rows.map { it.ref.title })

        val catchup = BrowseFragment(activity, repo, -16776961, -1, true, {}, {}, {}, {}, { _, _, _ -> }, {}, {}, {})
        activity.setContentView(catchup)
        settle { catchup.epgView.rows.isNotEmpty() }
        assertEquals(listOf("All channels", "Favourites", "Football"), catchup.categories.map { it.name })
        assertEquals(listOf("Match"), catchup.epgView.rows.map { it.ref.title })
    }

    @Test
    fun guideRowKeysShiftTheDayAndAHeldOkIsTheLongPress() {
        val repo = signIn()
        activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        var held: MediaRef? = null
        val live = BrowseFragment(activity, repo, -16776961, -1, false, {}, {}, { held = it }, {}, { _, _, _ -> }, {}, {}, {})
        activity.setContentView(live)
        settle { live.epgView.rows.isNotEmpty() }
        val epg = live.epgView
        val row = find<ProgramRowView>(epg).first { it.listener != null }
        val cell = row.focusTarget
        // The row's cell holds focus, as it does when the D-pad is on it: a layout passes keys only to a focused view.
        cell.requestFocus()
        val start = epg.nowMillis
        // REWIND moves the guide's time cursor a day back; FAST_FORWARD brings it forward again.
        press(cell, KeyEvent.KEYCODE_MEDIA_REWIND)
        assertEquals(86_400_000L, start - epg.nowMillis)
        press(cell, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD)
        assertEquals(start, epg.nowMillis)
        // Forward again stops on now, then goes on to tomorrow (it stayed on now: now had moved on since the last press).
        press(cell, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD)
        press(cell, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD)
        assertTrue("${epg.nowMillis - start}", epg.nowMillis - start >= 86_400_000L)
        // OK held (its DOWN auto-repeats) acts on UP as the long press.
        cell.dispatchKeyEvent(KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER, 0))
        cell.dispatchKeyEvent(KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER, 1))
        cell.dispatchKeyEvent(KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER, 0))
        assertEquals(row.item?.key, held?.key)
        // The guide's requests for the shifted days finish here, not in the next test.
        settle()
    }

    /** A channel's guide that comes in while the grid lays its rows out lands on that channel, even after the rows changed meanwhile. */
    @Test
    fun aGuideAnswerPostedDuringTheLayoutFindsItsChannelAfterTheRowsChanged() {
        activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val epg = EpgView(activity)
        activity.setContentView(epg)
        fun row(id: Long) = EpgRow(MediaRef("live:$id", "Ch $id", null, "u", "live"), id.toInt(), id, emptyList())
        val time = System.currentTimeMillis()
        val answer = listOf(Programme("Late news", "", time - 60_000, time + 60_000))
        var asked = false
        // A row asks for its guide as it is bound, inside the layout; another category's rows come in before the answer.
        epg.onNeedEpg = { sid ->
            if (sid == 2L && !asked) {
                asked = true
                epg.post { epg.setRows(listOf(row(2), row(3)), time, null) }
                epg.setProgrammes(2, answer)
            }
        }
        epg.setRows(listOf(row(1), row(2)), time, null)
        settle { asked }
        assertEquals(listOf(2L to answer, 3L to emptyList()), (epg.rowList.adapter as ChannelListAdapter).items.map { it.streamId to it.programmes })
    }

    private fun press(view: View, code: Int) {
        view.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        view.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
    }

    private inline fun <reified T : View> find(view: View): List<T> = all(view).filterIsInstance<T>()

    private fun all(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { all(view.getChildAt(it)) } else emptyList()

    /** Lets the main looper and the background loads run, drawing the window on each step as the device does. */
    /** Waits up to 15 s until [done] holds, then runs the main looper and draws for 2.5 s (the panel's answers come from IO threads). */
    private fun settle(done: (() -> Boolean)? = null) {
        val root = activity.window.decorView
        val canvas = Canvas(Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888))
        val limit = System.currentTimeMillis() + 15_000
        while (done != null && !done() && System.currentTimeMillis() < limit) step(root, canvas)
        val end = System.currentTimeMillis() + 2500
        while (System.currentTimeMillis() < end) step(root, canvas)
    }

    private fun step(root: View, canvas: Canvas) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        root.draw(canvas)
        Thread.sleep(10)
    }
}
