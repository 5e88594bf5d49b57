package app.home

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.text.AnnotatedString
import com.ixtato.player.data.PinHasher
import com.ixtato.player.data.Viewer
import app.sports.SportsView
import app.state.NowPlaying
import com.ixtato.player.MainActivity
import com.ixtato.player.SampleTv
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.HeroRepository
import com.ixtato.player.signIn
import kotlinx.coroutines.runBlocking
import com.ixtato.player.allViews
import com.ixtato.player.findIn
import com.ixtato.player.settleWindow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import app.navigation.PendingItems
import com.ixtato.player.data.MediaRef
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The HOME tab's view (hero, rows, sidebar) and the sports panel, SportsAdapter's screens, driven by the remote's keys through MainActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-television")
class HomeHeroViewTest {
    @get:Rule val tv = SampleTv()
    private val panel get() = tv.panel
    private var controller by tv::controller

    @Test
    fun theKeysGoFromTheSidebarToTheHeroAndTheRowsAndBack() {
        val home = openHome()
        // HOME's tab holds the focus first; RIGHT hands it to the hero's play button, DOWN to the first row's first card.
        settle { home.sideMenu.hasFocus() }
        key(KeyEvent.KEYCODE_DPAD_RIGHT)
        settle { home.findHeroHolder()?.playButton?.isFocused == true }
        assertTrue(home.findHeroHolder()!!.playButton.isFocused)
        key(KeyEvent.KEYCODE_DPAD_DOWN)
        settle { home.currentFocus() != null }
        val spot = home.currentFocus()!!
        assertEquals(home.items.first().id to 0, spot.rowId to spot.card)
        // Back from the rows returns to the sidebar's HOME tab.
        controller!!.get().onBackPressedDispatcher.onBackPressed()
        settle { home.sideMenu.hasFocus() }
        assertTrue(home.sideMenu.hasFocus())
    }

    @Test
    fun theHeroShowsAPopularTitleAndItsPlayButtonPlaysIt() {
        val home = openHome()
        settle { home.sideMenu.hasFocus() }
        key(KeyEvent.KEYCODE_DPAD_RIGHT)
        settle { home.findHeroHolder()?.playButton?.isFocused == true }
        // The hero does not rotate while its buttons hold the focus: the title shown is the one OK plays.
        val hero = home.heroItems[home.heroIndex]
        assertEquals(hero.name, home.findHeroHolder()!!.title.text.toString())
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        settle { find<HomeHeroView>(controller!!.get().window.decorView) == null }
        // A film plays itself, a series the episode its progress names.
        val client = home.sourceHolder!!.client
        val (rows, index) = runBlocking { HeroRepository.fetchSeriesSelection(client, client.profile.id, hero, "series") }!!
        assertEquals(if (hero.series) rows[index].key else hero.key, NowPlaying.key)
        // An episode plays as the series route plays it ("series", as Watch Next and the recent row read it).
        assertEquals(if (hero.series) "series" else "movie", NowPlaying.current?.type)
        // The list is the player's queue.
        assertEquals(rows.map { it.key } to index, PendingItems.items.map { (it as MediaRef).key } to PendingItems.count)
    }

    @Test
    fun theSportsPanelRowsComeFromItsAdapterAndOkOnACardPlaysItsChannel() {
        val home = openHome()
        // The sidebar's SPORTS tab: the panel's tab bar, chips and event cards are SportsAdapter's rows (viewType 4).
        assertTrue(home.sideMenu.focusTab("SPORTS"))
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        val root = controller!!.get().window.decorView
        settle { find<SportsView>(root)?.let { allViews(it.list).any { v -> (v.tag as? String)?.startsWith("card:") == true } } == true }
        val sports = find<SportsView>(root)!!
        assertTrue(sports.list.findViewWithTag<View>("tab:TODAY") != null && sports.list.findViewWithTag<View>("chip:__all__") != null)
        val card = allViews(sports.list).first { (it.tag as? String)?.startsWith("card:") == true }
        val event = sports.data!!.events.first { it.id == (card.tag as String).removePrefix("card:") }
        assertTrue(card.requestFocus())
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        settle { find<SportsView>(root) == null }
        assertEquals("live:${event.streamId}", NowPlaying.key)
    }

    @Test
    fun theHerosProfileButtonOpensWhosWatchingWhereLeavingAKidsViewerAsksForThePin() {
        val home = openHome {
            val pid = AppSettings2.profileRepository().findActiveProfile()!!.id
            AppSettings2.viewerRepository().saveViewers(pid, listOf(Viewer("k1", "Kid", isKids = true)))
            AppSettings2.viewerRepository().setActiveViewer("k1")
            AppSettings2.settings().setParentalPin(PinHasher.hashPin("ab", "1234"), "ab", 0L)
        }
        val activity = controller!!.get()
        // RIGHT from the sidebar to the hero's play button, UP to its profile button (top right).
        settle { home.sideMenu.hasFocus() }
        key(KeyEvent.KEYCODE_DPAD_RIGHT)
        settle { home.findHeroHolder()?.playButton?.isFocused == true }
        key(KeyEvent.KEYCODE_DPAD_UP)
        assertTrue(home.findHeroHolder()!!.headerFocus.isFocused)
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        settle { "Who's watching?" in texts() }
        assertEquals(null, find<HomeHeroView>(activity.window.decorView))
        // The kids viewer is the active one and holds the focus; LEFT goes to the main viewer, whose pick asks for the PIN.
        assertTrue(listOf("Main", "Kid").all { it in texts() })
        key(KeyEvent.KEYCODE_DPAD_LEFT)
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        settle { "Enter the parental PIN for Main" in texts() }
        enterPin("9999")
        settle { "Wrong PIN" in texts() }
        assertTrue(AppSettings2.kidsMode)
        enterPin("1234")
        // The home view comes back with its rows.
        settle { find<HomeHeroView>(activity.window.decorView)?.items?.isNotEmpty() == true && !AppSettings2.kidsMode }
        assertEquals("" to false, AppSettings2.activeViewerId to AppSettings2.kidsMode)
        // The pick is stored, so the next start (and the next return to home) keeps the main viewer.
        assertEquals("", runBlocking { AppSettings2.viewerRepository().getActiveViewer() }.id)
        // The stores outlive the test's App: the viewers and the PIN go back to none for the next test.
        runBlocking {
            val pid = AppSettings2.profileRepository().findActiveProfile()!!.id
            AppSettings2.viewerRepository().saveViewers(pid, emptyList())
            AppSettings2.viewerRepository().resetActiveViewer("")
            AppSettings2.settings().setParentalPin("", "", 0L)
        }
    }

    private fun nodes(): List<SemanticsNode> {
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
        val compose = controller!!.get().findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
        return all((compose.getChildAt(0) as ViewRootForTest).semanticsOwner.unmergedRootSemanticsNode)
    }

    private fun texts() = nodes().flatMap { it.config.getOrElse(SemanticsProperties.Text) { emptyList() } }.map { it.text }

    private fun enterPin(pin: String) {
        nodes().first { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(pin))
        settleWindow(controller!!.get(), 300) { false }
        nodes().first { SemanticsActions.OnClick in it.config && it.children.any { c -> "OK" in c.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { t -> t.text } } }
            .config[SemanticsActions.OnClick].action!!.invoke()
    }

    /** Signs in, starts MainActivity on the HOME tab (start page 3) and waits for its rows and hero picks. */
    private fun openHome(before: suspend () -> Unit = {}): HomeHeroView {
        panel.signIn("demo", "demo")
        runBlocking { AppSettings2.settings().setStartupPage(3); before() }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().also { controller = it }.get()
        settle { find<HomeHeroView>(activity.window.decorView)?.let { it.items.isNotEmpty() && it.heroItems.isNotEmpty() } == true }
        return find<HomeHeroView>(activity.window.decorView)!!
    }

    private fun key(code: Int) {
        controller!!.get().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        controller!!.get().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
    }

    private inline fun <reified T : View> find(view: View): T? = findIn(view)

    private fun settle(until: () -> Boolean) = settleWindow(controller!!.get(), 10_000, until)
}
