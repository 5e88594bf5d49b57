package app.player.ui2

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.epg.ProgramRowView
import app.navigation.PendingItems
import app.navigation.PlayerHolder
import app.playback.MediaTest
import com.ixtato.player.data.GroupOverride
import com.ixtato.player.data.MediaRef
import kotlinx.coroutines.launch
import app.state.NowPlaying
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
import org.robolectric.shadows.ShadowToast
import stubs.panel.PanelData
import stubs.panel.PanelServer
import java.io.File
import java.time.Duration

/** The LIVE tab against the stub panel: its categories, a category's channels with their guide, and a channel opened. */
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
            {"stream_id":6,"name":"News Two","category_id":"1","sources":[{"label":"Backup"}]},{"stream_id":7,"name":"Match","category_id":"2","tv_archive":1,"tv_archive_duration":3},
            {"stream_id":8,"name":"Toons","category_id":"3"}]""")
        File(dir, "epg.json").writeText("""[{"channel":"five","start":${now - 600},"stop":${now + 1200},"title":"Evening news"}]""")
        // Channel 6 plays, so the backups its sources give stay as they were set.
        MediaTest.streamFiles(dir)
        File(dir, "media/live/5.ts").copyTo(File(dir, "media/live/6.ts"))
        MediaTest.installDecoders()
        panel = PanelServer(PanelData(dir)).start()
    }

    @After
    fun stop() = panel.stop()

    private fun signIn() = panel.signIn()

    @Test
    fun categoriesAndChannelsShowAndAChannelOpensInThePlayerRoute() {
        signIn()
        activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        lateinit var nav: NavHostController
        activity.setContent {
            nav = rememberNavController()
            NavHost(nav, "live") {
                composable("live") { LiveRoute(nav, false) { } }
                composable("player") { }
            }
        }
        settle()
        val screen = find<BrowseFragment>(activity.window.decorView).single()
        assertEquals(listOf("\u2315  Search the guide", "All channels", "Favourites", "News", "Sport", "Kids"), screen.categories.map { it.name })
        assertEquals(listOf("News One", "News Two", "Match", "Toons"), screen.epgView.rows.map { it.ref.title })
        // The stored guide gives the first channel its programme on the grid.
        assertTrue(find<TextView>(screen.epgView).any { it.text == "Evening news" })

        // Focus resting on a category loads its channels; on the search entry it leaves them.
        screen.categoryList.findViewHolderForAdapterPosition(4)!!.itemView.requestFocus()
        settle()
        assertEquals("2" to listOf("Match"), screen.selectedCategory to screen.epgView.rows.map { it.ref.title })
        screen.categoryList.findViewHolderForAdapterPosition(0)!!.itemView.requestFocus()
        settle()
        assertEquals("2" to listOf("Match"), screen.selectedCategory to screen.epgView.rows.map { it.ref.title })
        screen.categoryList.findViewHolderForAdapterPosition(3)!!.itemView.requestFocus()
        settle()

        // OK tunes the channel into the mini-player and queues the category for zapping; OK again opens the player.
        val row = find<ProgramRowView>(screen.epgView).first { it.item?.key == "live:6" }
        row.focusTarget.performClick()
        settle()
        assertEquals(listOf("live:5", "live:6") to 1, PendingItems.items.map { (it as com.ixtato.player.data.MediaRef).key } to PendingItems.count)
        // The panel's sources of the channel, the primary first, become the session's backups.
        settle { PlayerHolder.player!!.backupSources.isNotEmpty() }
        assertEquals(listOf(0, 1).map { "${panel.baseUrl}live/ann/pw/6.ts?src=$it" }, PlayerHolder.player!!.backupSources)
        assertEquals("live", nav.currentDestination?.route)
        row.focusTarget.performClick()
        settle()
        assertEquals("player", nav.currentDestination?.route)
        assertEquals("${panel.baseUrl}live/ann/pw/6.ts" to "live:6", NowPlaying.url to NowPlaying.key)

        // Back on the live screen: from the guide to the categories, then to the rail's own tab, from there press again
        // to exit.
        nav.popBackStack()
        settle()
        val again = find<BrowseFragment>(activity.window.decorView).single()
        find<ProgramRowView>(again.epgView).first().focusTarget.requestFocus()
        activity.onBackPressedDispatcher.onBackPressed()
        settle()
        assertTrue(again.categoryList.findFocus() != null)
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(again.sidebar.getTabId("LIVE"), again.findFocus()?.id)
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals("Press Back again to exit", ShadowToast.getTextOfLatestToast())
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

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
        // OK held (its DOWN auto-repeats) acts on UP as the long press.
        cell.dispatchKeyEvent(KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER, 0))
        cell.dispatchKeyEvent(KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER, 1))
        cell.dispatchKeyEvent(KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER, 0))
        assertEquals(row.item?.key, held?.key)
        // The guide's requests for the shifted days finish here, not in the next test.
        settle()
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
