/*
 * Checks MainActivity's home routing under Robolectric: the stored startup page picks the first
 * screen, and OK presses on sidebar tabs swap the live, catch-up, settings and sports screens.
 * After each press the test waits, within a bounded time, until the expected screen appears in the
 * activity's decor view. A second test walks back presses from a tab's list to its rail and then
 * to the live screen. The activity controller is held through the rule, and settle needs it set
 * first.
 */
package app.root

import android.view.KeyEvent
import android.view.View
import app.state.NowPlaying
import com.ixtato.player.MainActivity
import com.ixtato.player.SampleTv
import com.ixtato.player.signIn
import com.ixtato.player.findIn
import com.ixtato.player.settleWindow
import app.account.SettingsView
import app.focus.SidebarView
import app.player.ui2.BrowseFragment
import app.sports.SportsView
import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import app.ui.BrowseScreen
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The home route through MainActivity: the start page setting picks the tab, the sidebars' tabs switch the screens. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-television")
class HomeRouteTest {
    @get:Rule val tv = SampleTv()
    private val panel get() = tv.panel
    /**
     * Set when the activity is built, then read by settle.
     */
    private var controller by tv::controller

    @Test
    fun theStartPageAndTheSidebarTabsPickTheScreen() {
        panel.signIn("demo", "demo")
        runBlocking { AppSettings2.settings().setStartupPage(0) }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().also { controller = it }.get()
        // The start page 0 opens the live screen; its rail's CATCHUP and SETTINGS tabs, then the settings rail's SPORTS tab.
        settle { find<BrowseFragment>(activity.window.decorView) != null }
        // Its rail's CATCHUP tab: the live screen in catch-up mode, the channels with an archive only.
        press(activity, find<SidebarView>(find<BrowseFragment>(activity.window.decorView)!!)!!, "CATCHUP")
        // Catch-up mode is ready only once the guide has rows.
        settle { find<BrowseFragment>(activity.window.decorView)?.let { it.mode == "CATCHUP" && it.epgView.rows.isNotEmpty() } == true }
        val catchup = find<BrowseFragment>(activity.window.decorView)!!
        // Only channels with an archive are listed, so a single row is expected.
        assertEquals(listOf("Ixtato News"), catchup.epgView.rows.map { it.ref.title })
        assertEquals("CATCHUP", catchup.sidebar.selectedTab)
        press(activity, catchup.sidebar, "SETTINGS")
        settle { find<SettingsView>(activity.window.decorView) != null }
        // Switching to settings removes the live screen from the window.
        assertNull(find<BrowseFragment>(activity.window.decorView))
        press(activity, find<SettingsView>(activity.window.decorView)!!.sidebar!!, "SPORTS")
        settle { find<SportsView>(activity.window.decorView)?.eventMap?.isNotEmpty() == true }
        assertNull(find<SettingsView>(activity.window.decorView))
        val sports = find<SportsView>(activity.window.decorView)
        assertNotNull(sports)
        assertEquals("SPORTS", sports!!.sidebar.selectedTab)
        // A card plays its event's channel on the player route.
        sports.openEvent(sports.data!!.events.first { it.id == "f0" })
        settle { find<SportsView>(activity.window.decorView) == null }
        assertNull(find<SportsView>(activity.window.decorView))
        // The event's channel resolves to the panel's live stream URL for channel 3 and the key
        // live:3.
        assertEquals("${panel.baseUrl}live/demo/demo/3.ts" to "live:3", NowPlaying.url to NowPlaying.key)
    }

    @Test
    fun backGoesFromATabsScreenToItsRailThenToLiveTv() {
        panel.signIn("demo", "demo")
        // Startup page 1 opens the browse screen with its category list focused.
        runBlocking { AppSettings2.settings().setStartupPage(1) }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().also { controller = it }.get()
        settle { find<BrowseScreen>(activity.window.decorView)?.categoryList?.hasFocus() == true }
        val rail = find<BrowseScreen>(activity.window.decorView)!!.sidebar
        // The first back moves focus from the category list to the rail's VOD tab.
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(rail.getTabId("VOD"), rail.findFocus()?.id)
        // The second back leaves the tab's screen for the live screen without finishing the
        // activity.
        activity.onBackPressedDispatcher.onBackPressed()
        settle { find<BrowseFragment>(activity.window.decorView) != null }
        assertNotNull(find<BrowseFragment>(activity.window.decorView))
        assertFalse(activity.isFinishing)
    }

    /** Focuses the rail's tab and presses OK, as the remote does. */
    private fun press(activity: MainActivity, rail: SidebarView, tab: String) {
        assertTrue(rail.focusTab(tab))
        // A key down and key up of DPAD_CENTER act as the remote's OK.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER))
    }

    private inline fun <reified T : View> find(view: View): T? = findIn(view)

    /**
     * Unlike the recordings test, the condition is not wrapped in runCatching, so a throw fails
     * the test.
     */
    private fun settle(until: () -> Boolean) = settleWindow(controller!!.get(), 5_000, until)
}
