package app.player.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import android.view.View
import android.view.ViewGroup
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.CatalogSync
import com.ixtato.player.data.DownloadManager
import com.ixtato.player.data.Profile
import com.ixtato.player.data.XtreamCatalogRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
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
import org.robolectric.annotation.GraphicsMode
import screens.DetailRoute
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
import java.time.Duration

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
             "rating":"7.25","year":"2020","duration":"01:52:00","director":"Jane Roe"},
            {"stream_id":51,"name":"Film Two","category_id":"10","container_extension":"mp4"}]""")
        panel = PanelServer(PanelData(dir)).start()
    }

    @After
    fun stop() = panel.stop()

    @Test
    fun theFilmShowsItsInfoPlaysDownloadsAndOpensARelatedFilm() {
        val profile = Profile(label = "Panel", host = panel.baseUrl, username = "ann", password = "pw")
        val repo = XtreamCatalogRepository(profile)
        runBlocking {
            AppSettings2.profileRepository().replaceProfiles(listOf(profile), profile.id, listOf(profile.id))
            CatalogSync.syncCatalog(repo, force = false, quiet = true)
        }
        AppSettings2.setRepository(repo)
        activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        lateinit var nav: NavHostController
        activity.setContent {
            nav = rememberNavController()
            // The movie route as RootScreen declares it, beside the player route it hands over to.
            NavHost(nav, "start") {
                composable("start") { }
                composable("movie/{id}?src={src}", listOf(navArgument("id") { NavLambda(1).invoke(this) }, navArgument("src") { NavLambda(2).invoke(this) })) { DetailRoute(it, nav) }
                composable("player") { }
            }
        }
        settle()
        nav.navigate("movie/50")
        settle()

        val texts = texts(activity.window.decorView)
        for (text in listOf("Film One", "★ 7.3", "2020", "1h 52m", "Drama · Crime", "A plot", "Director: Jane Roe", "Play", "More like this")) {
            assertTrue("$text in $texts", text in texts)
        }
        click(activity.window.decorView, "Play")
        settle()
        assertEquals("player", nav.currentDestination?.route)
        assertEquals("${panel.baseUrl}movie/ann/pw/50.mkv" to "movie:50", NowPlaying.url to NowPlaying.key)
        nav.popBackStack()
        settle()

        click(activity.window.decorView, "Add to favourites")
        settle()
        val favourites = runBlocking { AppSettings2.userLists().createFavoriteFlow(AppSettings2.profileKey(profile.id)).first() }
        assertEquals(listOf("movie:50"), favourites.map { it.key })
        assertTrue("Remove from favourites" in texts(activity.window.decorView))

        // Download queues the film's file through DownloadManager.
        click(activity.window.decorView, "Download")
        settle()
        val download = DownloadManager.downloadsFlow.value.single()
        assertEquals(DownloadManager.buildKey(profile.id, "movie:50") to "${panel.baseUrl}movie/ann/pw/50.mkv", download.id to download.url)
        assertTrue(texts(activity.window.decorView).any { it.startsWith("Download: ") })

        // A related film opens on the same screen; Back returns to the first, then leaves.
        scrollDown(activity.window.decorView)
        click(activity.window.decorView, "Film Two")
        settle()
        assertEquals("Film Two", texts(activity.window.decorView).first())
        click(activity.window.decorView, "Back")
        settle()
        assertTrue("Film One" in texts(activity.window.decorView))
        click(activity.window.decorView, "Back")
        settle()
        assertEquals("start", nav.currentDestination?.route)
    }

    private lateinit var activity: ComponentActivity

    /**
     * Lets the main looper and the background loads run, drawing the window on each step as the
     * device does: Compose lays out the changes of a recomposition when the view is drawn.
     */
    private fun settle() {
        val root = activity.window.decorView
        val canvas = Canvas(Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888))
        val end = System.currentTimeMillis() + 2500
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            root.draw(canvas)
            Thread.sleep(10)
        }
    }

    private fun roots(view: View): List<SemanticsNode> = when {
        view is ViewRootForTest -> listOf(view.semanticsOwner.unmergedRootSemanticsNode)
        view is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    private fun texts(view: View): List<String> =
        roots(view).flatMap { nodes(it) }.flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /** Scrolls the page to its end, as the D-pad would, so that the related row is laid out. */
    private fun scrollDown(view: View) {
        val page = roots(view).flatMap { nodes(it) }.first { it.config.getOrNull(SemanticsProperties.VerticalScrollAxisRange) != null }
        page.config[SemanticsActions.ScrollBy].action!!.invoke(0f, 10_000f)
        settle()
    }

    /** Clicks the nearest clickable node around the text. */
    private fun click(view: View, text: String) {
        val all = roots(view).flatMap { nodes(it) }
        val target = all.first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }
        var node: SemanticsNode? = target
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
