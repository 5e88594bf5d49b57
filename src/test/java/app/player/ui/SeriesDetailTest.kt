package app.player.ui

import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import app.navigation.NavLambda
import app.navigation.PendingItems
import app.navigation.PlayItemAction
import app.navigation.PlaybackRouteContent
import app.state.NowPlaying
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.MediaRef
import com.ixtato.player.data.Progress
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import com.ixtato.player.signIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.panel.PanelData
import stubs.panel.PanelServer
import java.io.File

/** The series route against the stub panel: get_series_info's seasons and episodes, and an episode's Play. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-television")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SeriesDetailTest {
    @get:Rule val tmp = TemporaryFolder()
    private lateinit var panel: PanelServer

    @Before
    fun start() {
        val dir = tmp.root
        File(dir, "users.json").writeText("""[{"username":"ann","password":"pw"}]""")
        File(dir, "categories.json").writeText("""{"series":[{"category_id":"20","category_name":"Drama"}]}""")
        File(dir, "series.json").writeText("""[
            {"series_id":201,"name":"Night Shift","category_id":"20","plot":"Two detectives, one city.","director":"Jane Roe","episodes":[
              {"id":1001,"season":1,"episode_num":1,"title":"Pilot","container_extension":"mp4"},
              {"id":1002,"season":1,"episode_num":2,"title":"Second Call","container_extension":"mkv"},
              {"id":1003,"season":2,"episode_num":1,"title":"Return","container_extension":"mp4"}]},
            {"series_id":202,"name":"Cold Case Files","category_id":"20","episodes":[]}]""")
        panel = PanelServer(PanelData(dir)).start()
    }

    @After
    fun stop() = panel.stop()

    @Test
    fun theSeriesShowsItsSeasonsAndEpisodesAndPlaysTheNextEpisodeWithTheSeriesQueued() {
        val repo = panel.signIn()
        val profile = repo.profile
        runBlocking {
            AppSettings2.progressRepository().saveProgressMap(AppSettings2.profileKey(profile.id), mapOf("series:1001" to Progress(600_000, 600_000)))
        }
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val page = DetailPage(activity)
        lateinit var nav: NavHostController
        activity.setContent {
            nav = rememberNavController()
            // The series route as RootScreen declares it, beside the player route it hands over to.
            NavHost(nav, "start") {
                composable("start") { }
                composable("series/{id}?src={src}", listOf(navArgument("id") { NavLambda(3).invoke(this) }, navArgument("src") { NavLambda(4).invoke(this) })) {
                    PlaybackRouteContent(nav, remember(nav) { PlayItemAction(nav) }, 1)(this, it)
                }
                composable("player") { }
            }
        }
        page.settle()
        nav.navigate("series/201")
        page.settle()

        val texts = page.texts()
        for (text in listOf("Night Shift", "Two detectives, one city.", "Director: Jane Roe", "Play", "Episodes", "Season 1", "Season 2", "E1 · Pilot", "E2 · Second Call")) {
            assertTrue("$text in $texts", text in texts)
        }
        // The catalogue's blank year reads back as 0, which is no year.
        assertFalse(texts.toString(), "0" in texts)
        // Play goes on with the episode after the last one finished, the series' episodes queued after it.
        page.click("Play")
        page.settle()
        assertEquals("player", nav.currentDestination?.route)
        assertEquals("${panel.baseUrl}series/ann/pw/1002.mkv" to "series:1002", NowPlaying.url to NowPlaying.key)
        assertEquals(listOf("series:1001", "series:1002", "series:1003"), PendingItems.items.map { (it as MediaRef).key })
        assertEquals(1, PendingItems.count)
        nav.popBackStack()
        page.settle()

        // Another season's episode card plays that episode.
        page.click("Season 2")
        page.settle()
        page.click("E1 · Return")
        page.settle()
        assertEquals("series:1003" to 2, NowPlaying.key to PendingItems.count)
        val recent = runBlocking { AppSettings2.userLists().createRecentFlow(AppSettings2.profileKey(profile.id)).first() }
        assertEquals("series:1003", recent.first().key)

        // D-pad down from Play goes to the season tabs, down again to the season's first episode, which OK plays.
        nav.popBackStack()
        page.settle()
        for (code in listOf(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)) {
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
            page.settle()
        }
        assertEquals("series:1001", NowPlaying.key)
    }
}
