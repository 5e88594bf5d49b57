package app.player.ui

import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.media3.common.C
import app.navigation.PlayerHolder
import app.playback.DefaultSourceSorter
import app.playback.MediaTest
import app.state.NowPlaying
import app.watchnext.WatchNextTest
import app.ui.BrowseScreen
import com.ixtato.player.MainActivity
import com.ixtato.player.SampleTv
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.DownloadManager
import com.ixtato.player.data.MediaRef
import com.ixtato.player.data.ResumeRepository
import com.ixtato.player.findIn
import com.ixtato.player.settleWindow
import com.ixtato.player.signIn
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import java.net.URL
import java.time.Duration

/** A film's route through MainActivity, opened from the films tab: the catalogue row, then get_vod_info, and the page's actions. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-television")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FilmDetailTest {
    @get:Rule val tv = SampleTv()

    private val repo by lazy { tv.panel.signIn("demo", "demo") }
    private lateinit var activity: MainActivity
    private val page by lazy { DetailPage(activity) }
    private val films get() = findIn<BrowseScreen>(activity.window.decorView)

    /** Opens the films tab and, once its posters stand, runs [before] and clicks the poster at [position]. */
    private fun openFilm(position: Int, before: () -> Unit = {}) {
        repo
        runBlocking { AppSettings2.settings().setStartupPage(1) }
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().also { tv.controller = it }.get()
        settleWindow(activity, 5_000) { films?.itemList?.findViewHolderForAdapterPosition(position) != null }
        before()
        // Frames as the clock passes a vsync, each step drawn, as on a device: the page is composed while the films tab
        // still stands, and on a slow box its first focus request comes before the tab leaves.
        ShadowChoreographer.setPaused(true)
        films!!.itemList.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        val canvas = Canvas(Bitmap.createBitmap(960, 540, Bitmap.Config.ARGB_8888))
        repeat(40) {
            if ("Play" !in page.texts()) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5))
                activity.window.decorView.draw(canvas)
            }
        }
        Thread.sleep(300)
        page.settle()
        ShadowChoreographer.setPaused(false)
    }

    @Test
    fun theFilmShowsItsInfoPlaysDownloadsAndOpensARelatedFilm() {
        val base = tv.panel.baseUrl
        // A live channel still playing behind the films stops as a film's route opens.
        openFilm(1) {
            PlayerHolder.getOrCreatePlayer(activity).tune(repo.getLiveUrl(1), "News", null, true)
            // An HD version of the film beside the panel's FHD one (the same version group).
            AppSettings2.catalogDao().dbHelper.writableDatabase.insert("vod", null, ContentValues().apply {
                put("playlist_id", repo.profile.id); put("cat_id", "10"); put("stream_id", 105); put("name", "Quiet Harbour")
                put("ext", "mkv"); put("sort", 9); put("vg", "quiet-harbour"); put("vq", "hd")
            })
        }
        assertNull(PlayerHolder.player)
        // The page opens with the focus on Play (asked for while the films tab still stood, it went to Back).
        assertEquals(listOf("Play"), focused())

        val texts = page.texts()
        for (text in listOf("Quiet Harbour", "★ 6.8", "2019", "1h 52m", "Drama · Mystery", "FHD", "A fishing town keeps a secret.", "Director: Jane Roe", "Play", "More like this")) {
            assertTrue("$text in $texts", text in texts)
        }
        // Play opens the player route on the film's file; its Back returns to the page.
        page.click("Play")
        page.settle()
        assertEquals("${base}movie/demo/demo/102.mkv" to "movie:102", NowPlaying.url to NowPlaying.key)
        assertTrue("Play" !in page.texts())
        key(KeyEvent.KEYCODE_BACK)
        page.settle()

        page.click("Add to favourites")
        page.settle()
        val favourites = runBlocking { AppSettings2.userLists().createFavoriteFlow(AppSettings2.profileKey(repo.profile.id)).first() }
        assertEquals(listOf("movie:102"), favourites.map { it.key })
        assertTrue("Remove from favourites" in page.texts())

        // Download queues the film's file through DownloadManager.
        page.click("Download")
        page.settle()
        val download = DownloadManager.downloadsFlow.value.single()
        assertEquals(DownloadManager.buildKey(repo.profile.id, "movie:102") to "${base}movie/demo/demo/102.mkv", download.id to download.url)
        assertTrue(page.texts().any { it.startsWith("Download: ") })
        // The HD version picked, the favourite button tells of that version, which it toggles.
        page.click("FHD (2)")
        page.settle()
        page.click("HD")
        page.settle()
        assertTrue("${page.texts()}", "HD (2)" in page.texts() && "Add to favourites" in page.texts())

        // A related film opens on the same screen; the remote's Back returns to the first, then the page's Back leaves.
        page.scrollDown()
        page.click("The Long Road")
        page.settle()
        assertEquals("The Long Road", page.texts().first())
        activity.onBackPressedDispatcher.onBackPressed()
        page.settle()
        assertTrue("Quiet Harbour" in page.texts())
        page.click("Back")
        page.settle()
        // Back on the grid, the focus is on the film's poster again; Left from there opens the categories that its click folded away.
        assertEquals(films!!.itemList.findViewHolderForAdapterPosition(1)!!.itemView, activity.window.decorView.findFocus())
        for (step in 0..1) {
            key(KeyEvent.KEYCODE_DPAD_LEFT)
            page.settle()
        }
        assertTrue(films!!.categoryList.findFocus() != null && !films!!.categoriesCollapsed)
    }

    /** Play on the page of the sample's film with a stream: OK shows the controls, whose play/pause pauses; Back hides them, then leaves for the page. */
    @Test
    fun theFilmPlaysItsControlsShowOnOkPauseItAndBackReturnsToThePage() {
        MediaTest.installDecoders()
        openFilm(0)
        page.click("Play")
        assertTrue(MediaTest.until { PlayerHolder.player?.player?.currentPosition ?: 0 > 500 })
        val session = PlayerHolder.player!!
        assertTrue(session.eventFlowReadOnly.value is DefaultSourceSorter)
        assertTrue(session.player.currentTracks.isTypeSelected(C.TRACK_TYPE_VIDEO))
        // OK shows the controls: title, stream-info chips, the seek bar's times and a film's buttons.
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        assertTrue(MediaTest.until { shown().any { it.endsWith(" / 0:03") } })
        assertTrue("${shown()}", listOf("The Long Road", "Back 10 seconds", "Play or pause", "Forward 10 seconds", "Audio and subtitles", "Info").all { it in shown() })
        // The focused play/pause button takes the next OK and pauses; Back hides the controls, then leaves.
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        assertTrue(MediaTest.until { !session.player.playWhenReady })
        key(KeyEvent.KEYCODE_BACK)
        assertTrue(MediaTest.until { "Back 10 seconds" !in shown() })
        assertTrue("Play or pause" !in shown())
        key(KeyEvent.KEYCODE_BACK)
        page.settle()
        assertTrue("A driver crosses the country." in page.texts())
        // The session goes 700 ms after the route; its position was saved for the next open.
        assertTrue(MediaTest.until { PlayerHolder.player == null })
        assertNull(session.currentStream)
        val saved = runBlocking { AppSettings2.progressRepository().getProgress(AppSettings2.profileKey(repo.profile.id), "movie:101") }
        assertTrue("$saved", saved!!.positionMs > 500 && saved.durationMs in 2900..3100)
    }

    /** A started film's page resumes it where it was left; watched to its end, it leaves Continue and the TV's Watch Next. */
    @Test
    fun aStartedFilmResumesFromItsPageAndLeavesContinueOnceWatched() {
        val profile = AppSettings2.profileKey(repo.profile.id)
        fun continued() = runBlocking { ResumeRepository.loadEpisodes(profile, { true }, "movie", 10, null) }.map { it.progressKey }
        runBlocking {
            AppSettings2.userLists().saveRecentItem(profile, MediaRef("movie:101", "The Long Road", null, "${tv.panel.baseUrl}movie/demo/demo/101.mp4", "movie"))
            AppSettings2.progressRepository().saveProgressWithDuration(2_000L, 600_000L, profile, "movie:101")
        }
        assertEquals(listOf("movie:101"), continued())
        val watchNext = Robolectric.setupContentProvider(WatchNextTest.TvProvider::class.java, "android.media.tv")
        watchNext.insert(Uri.parse("content://android.media.tv/watch_next_program"), ContentValues().apply { put("internal_provider_id", "movie:101"); put("title", "The Long Road") })
        MediaTest.installDecoders()
        // The films tab opens on "Continue watching", the started film first.
        openFilm(0)
        page.click("Resume")
        assertTrue(MediaTest.until { PlayerHolder.player?.eventFlowReadOnly?.value is DefaultSourceSorter })
        val session = PlayerHolder.player!!
        assertTrue("${session.player.currentPosition}", session.player.currentPosition >= 1_900L)
        // The clip (3 s) plays to its end; leaving saves it as watched (past 95 %).
        assertTrue(MediaTest.until { session.player.currentPosition >= 2_900L })
        key(KeyEvent.KEYCODE_BACK)
        assertTrue(MediaTest.until { PlayerHolder.player == null })
        assertTrue("${continued()}", MediaTest.until { continued().isEmpty() })
        // Back on the films tab, its Continue watching grid is read again: the film has left it.
        page.settle()
        page.click("Back")
        settleWindow(activity, 5_000) { films?.loadedCategoryId == "__continue__" && films?.items?.none { it.key == "movie:101" } == true }
        assertEquals(emptyList<String>(), films!!.items.map { it.key })
        assertTrue(MediaTest.until { watchNext.rows.isEmpty() })
        // The app state, the saved progress with it, goes to the panel.
        val rev = { Regex("\"rev\":(\\d+)").find(URL(tv.panel.baseUrl + "api/app-state/meta?username=demo&password=demo").readText())!!.groupValues[1].toInt() }
        assertTrue(MediaTest.until { rev() > 0 })
    }

    private fun key(code: Int) {
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) activity.dispatchKeyEvent(KeyEvent(action, code))
    }

    /** The texts and content descriptions of the focused node. */
    private fun focused(): List<String> = page.nodes().filter { it.config.getOrNull(SemanticsProperties.Focused) == true }.flatMap { n ->
        (listOf(n) + n.children).flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } + it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }
    }

    /** The texts and content descriptions on screen. */
    private fun shown(): List<String> = page.nodes().flatMap { n ->
        n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
    }
}
