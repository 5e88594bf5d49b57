/*
 * Checks that the sports view builds its rows from a stub panel's sports file, and that the shown
 * tab reloads once a minute. The first test writes events timed against the local day, reads them
 * through an XtreamCatalogRepository on a PanelServer, loads the view directly and compares row
 * labels after each filter or tab change. The second signs in, opens MainActivity on the SPORTS
 * tab by the rail and the OK key, then rewrites the file and advances the main looper a minute at
 * a time. label turns each row into one string so whole row lists can be compared.
 */
package app.sports

import android.os.Looper
import android.view.KeyEvent
import android.view.View
import app.focus.SidebarView
import app.navigation.PlayerHolder
import app.playback.MediaTest
import app.player.ui2.BrowseFragment
import com.ixtato.player.MainActivity
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.MatchStatus
import com.ixtato.player.findIn
import com.ixtato.player.settleWindow
import com.ixtato.player.signIn
import java.time.Duration
import com.ixtato.player.data.Profile
import com.ixtato.player.data.ScheduleFilter
import com.ixtato.player.data.XtreamCatalogRepository
import java.io.File
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.runBlocking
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
import stubs.backend.LicenceBackend
import stubs.panel.PanelData
import stubs.panel.PanelServer

/** The sports screen's rows from the panel's `api/sports`: the tab's sections, the sport filter and its leagues. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-television")
class SportsViewTest {
    @get:Rule val tmp = TemporaryFolder()

    @Test
    fun eventsOfTheTabInSectionsAndTheLeaguesOfThePickedSport() = runBlocking {
        val zone = ZoneId.systemDefault()
        // Start of today in epoch seconds: event b starts one minute after it, and c at 86400 +
        // 3600, which is one hour into tomorrow, so c belongs to the TOMORROW tab only.
        val today = LocalDate.now(zone).atStartOfDay(zone).toEpochSecond()
        // Event a starts 600 s before now and has status live, so it lands in the LIVE section.
        val now = System.currentTimeMillis() / 1000
        File(tmp.root, "users.json").writeText("""[{"username":"u","password":"p"}]""")
        File(tmp.root, "sports.json").writeText(
            """{"sports":[{"key":"soccer","label":"Football"},{"key":"tennis","label":"Tennis"}],
            "leagues":[{"key":"eng","label":"Premier League","sport":"soccer"}],
            "events":[
             {"id":"a","stream_id":7,"kind":"match","sport":"soccer","league":"eng","status":"live","start":${now - 600},"home":{"name":"Reds"},"away":{"name":"Blues"}},
             {"id":"b","stream_id":8,"kind":"single","sport":"tennis","title":"Semi","status":"post","start":${today + 60}},
             {"id":"c","stream_id":8,"kind":"single","sport":"tennis","title":"Final","status":"pre","start":${today + 86400 + 3600}}]}""",
        )
        val panel = PanelServer(PanelData(tmp.root)).start()
        try {
            val client = XtreamCatalogRepository(Profile(label = "Panel", host = panel.baseUrl, username = "u", password = "p"))
            val view = SportsView(RuntimeEnvironment.getApplication(), client, -16776961, {}, {})
            view.SportsLoadCoroutine(force = true)
            // On the default tab c is absent, and a and b fall under their own sections, LIVE and
            // ENDED, each after its heading row.
            assertEquals(listOf("tabs", "chips", "LIVE", "a", "ENDED", "b"), view.items.map(::label))

            view.sportFilter = "soccer"
            view.reloadItems()
            // With the soccer filter a leagues row follows the chips, and only the soccer event a
            // remains; the tennis event b drops out.
            assertEquals(listOf("tabs", "chips", "leagues", "LIVE", "a"), view.items.map(::label))
            assertEquals(listOf("eng"), view.leagues.map { it.key })

            view.sportFilter = null
            // The filter is cleared first, so the tomorrow tab shows c, a tennis event, under the
            // DAY section.
            view.setTab(ScheduleFilter.TOMORROW)
            assertEquals(listOf("tabs", "chips", MatchStatus.DAY.name, "c"), view.items.map(::label))
        } finally {
            panel.stop()
        }
    }

    @Test
    fun theSportsTabReloadsEveryMinuteWhileShown() {
        // The sample panel folder, read relative to the working directory, supplies the demo
        // account and catalogue.
        File("stubs/panel/sample").copyRecursively(tmp.root)
        val panel = PanelServer(PanelData(tmp.root)).start()
        // The backend's URL goes into the system property the app reads for its licence host; the
        // finally block clears it.
        val backend = LicenceBackend(0).start().also { System.setProperty("ixtato.host.backend.example", it.baseUrl) }
        val controller = Robolectric.buildActivity(MainActivity::class.java)
        try {
            panel.signIn("demo", "demo")
            runBlocking { AppSettings2.settings().setStartupPage(0) }
            val root = controller.setup().get().window.decorView
            // runCatching turns an exception thrown by a condition, such as a !! on a view not yet
            // there, into false, so the wait keeps polling for up to 5 s.
            val settle = { until: () -> Boolean -> settleWindow(controller.get(), 5_000) { runCatching(until).getOrDefault(false) } }
            settle { findIn<BrowseFragment>(root) != null }
            // focusTab returns true once the rail has a SPORTS tab; the DOWN and UP of DPAD_CENTER
            // then open it.
            assertTrue(findIn<SidebarView>(findIn<BrowseFragment>(root)!!)!!.focusTab("SPORTS"))
            controller.get().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
            controller.get().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER))
            // The file is only rewritten after the first load has given the view its data, so the
            // later checks see a reload rather than the first read.
            settle { findIn<SportsView>(root)?.data != null }
            val view = findIn<SportsView>(root)!!
            // A minute later the shown screen has the panel's new answer; hidden, it keeps what it has.
            val live = { id: String -> File(tmp.root, "sports.json").writeText("""{"sports":[{"key":"soccer","label":"Football"}],"leagues":[],"events":[
                {"id":"$id","stream_id":3,"kind":"match","sport":"soccer","status":"live","start":${System.currentTimeMillis() / 1000 - 600},"home":{"name":"Reds"},"away":{"name":"Blues"}}]}""") }
            live("x")
            // Sixty seconds of main-looper time reach the minute reload while the view is shown.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
            settle { view.findEventIndex("x") >= 0 }
            assertEquals(listOf("x"), view.items.filterIsInstance<SportEventItem>().map { it.event.id })
            // Hidden with GONE, the view must not pick up y: the wait below gives a reload the
            // chance, and the assertion requires that x is still the only event.
            view.visibility = View.GONE
            live("y")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
            settle { view.findEventIndex("y") >= 0 }
            assertEquals(listOf("x"), view.items.filterIsInstance<SportEventItem>().map { it.event.id })
        } finally {
            controller.pause().stop().destroy()
            // The shared player must be released before the servers stop and the next test starts.
            MediaTest.until { PlayerHolder.player == null }
            panel.stop()
            backend.stop()
            System.clearProperty("ixtato.host.backend.example")
        }
    }

    /**
     * Section markers match by identity and the other rows by type, so every row kind yields one
     * label.
     */
    private fun label(item: PanelItem): String = when (item) {
        PanelSection.Tabs -> "tabs"
        PanelSection.Chips -> "chips"
        LeagueSection.Leagues -> "leagues"
        is GroupItem -> item.group.section.name
        is SportEventItem -> item.event.id
        is TextItem -> item.text
    }
}
