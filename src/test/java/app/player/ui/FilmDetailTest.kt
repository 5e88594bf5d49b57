package app.player.ui

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.DownloadManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import com.ixtato.player.signIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
import androidx.compose.runtime.remember
import app.navigation.PlayItemAction
import app.navigation.PlayerHolder
import app.navigation.PlaybackRouteContent
import app.navigation.NavLambda
import app.state.NowPlaying
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import stubs.panel.PanelData
import stubs.panel.PanelServer
import java.io.File

/** The movie route against the stub panel: the catalogue row, then get_vod_info, and the detail's actions. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-television")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FilmDetailTest {
    @get:Rule val tmp = TemporaryFolder()
    private lateinit var panel: PanelServer

    @Before
    fun start() {
        val dir = tmp.root
        File(dir, "users.json").writeText("""[{"username":"ann","password":"pw"}]""")
        File(dir, "categories.json").writeText("""{"vod":[{"category_id":"10","category_name":"Films"}]}""")
        File(dir, "vod.json").writeText("""[
            {"stream_id":50,"name":"Film One","category_id":"10","container_extension":"mkv","plot":"A plot","genre":"Drama, Crime",
             "rating":"7.25","year":"2020","duration":"01:52:00","director":"Jane Roe","vg":"film-one","vq":"fhd"},
            {"stream_id":51,"name":"Film Two","category_id":"10","container_extension":"mp4"}]""")
        panel = PanelServer(PanelData(dir)).start()
    }

    @After
    fun stop() = panel.stop()

    @Test
    fun theFilmShowsItsInfoPlaysDownloadsAndOpensARelatedFilm() {
        val repo = panel.signIn()
        val profile = repo.profile
        activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        lateinit var nav: NavHostController
        activity.setContent {
            nav = rememberNavController()
            // The movie route as RootScreen declares it, beside the player route it hands over to.
            NavHost(nav, "start") {
                composable("start") { }
                composable("movie/{id}?src={src}", listOf(navArgument("id") { NavLambda(1).invoke(this) }, navArgument("src") { NavLambda(2).invoke(this) })) { PlaybackRouteContent(nav, remember(nav) { PlayItemAction(nav) }, 0)(this, it) }
                composable("player") { }
            }
        }
        settle()
        // A live channel still playing behind the films stops as a film's route opens.
        PlayerHolder.getOrCreatePlayer(activity).tune(repo.getLiveUrl(1), "News", null, true)
        nav.navigate("movie/50")
        settle()
        assertNull(PlayerHolder.player)

        val texts = page.texts()
        for (text in listOf("Film One", "★ 7.3", "2020", "1h 52m", "Drama · Crime", "FHD", "A plot", "Director: Jane Roe", "Play", "More like this")) {
            assertTrue("$text in $texts", text in texts)
        }
        page.click("Play")
        settle()
        assertEquals("player", nav.currentDestination?.route)
        assertEquals("${panel.baseUrl}movie/ann/pw/50.mkv" to "movie:50", NowPlaying.url to NowPlaying.key)
        nav.popBackStack()
        settle()

        page.click("Add to favourites")
        settle()
        val favourites = runBlocking { AppSettings2.userLists().createFavoriteFlow(AppSettings2.profileKey(profile.id)).first() }
        assertEquals(listOf("movie:50"), favourites.map { it.key })
        assertTrue("Remove from favourites" in page.texts())

        // Download queues the film's file through DownloadManager.
        page.click("Download")
        settle()
        val download = DownloadManager.downloadsFlow.value.single()
        assertEquals(DownloadManager.buildKey(profile.id, "movie:50") to "${panel.baseUrl}movie/ann/pw/50.mkv", download.id to download.url)
        assertTrue(page.texts().any { it.startsWith("Download: ") })

        // A related film opens on the same screen; the remote's Back returns to the first, then Back leaves.
        page.scrollDown()
        page.click("Film Two")
        settle()
        assertEquals("Film Two", page.texts().first())
        activity.onBackPressedDispatcher.onBackPressed()
        settle()
        assertTrue("Film One" in page.texts())
        page.click("Back")
        settle()
        assertEquals("start", nav.currentDestination?.route)
    }

    private lateinit var activity: ComponentActivity
    private val page by lazy { DetailPage(activity) }
    private fun settle() = page.settle()
}
