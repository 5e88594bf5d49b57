package app.player.ui

import android.view.KeyEvent
import app.navigation.PlayerHolder
import app.state.NowPlaying
import app.ui.BrowseScreen
import com.ixtato.player.MainActivity
import com.ixtato.player.SampleTv
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.DownloadManager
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** A film's route through MainActivity, opened from the films tab: the catalogue row, then get_vod_info, and the page's actions. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-television")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FilmDetailTest {
    @get:Rule val tv = SampleTv()

    @Test
    fun theFilmShowsItsInfoPlaysDownloadsAndOpensARelatedFilm() {
        val repo = tv.panel.signIn("demo", "demo")
        val base = tv.panel.baseUrl
        runBlocking { AppSettings2.settings().setStartupPage(1) }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().also { tv.controller = it }.get()
        val page = DetailPage(activity)
        val films = { findIn<BrowseScreen>(activity.window.decorView) }
        settleWindow(activity, 5_000) { films()?.itemList?.findViewHolderForAdapterPosition(1) != null }
        // A live channel still playing behind the films stops as a film's route opens.
        PlayerHolder.getOrCreatePlayer(activity).tune(repo.getLiveUrl(1), "News", null, true)
        films()!!.itemList.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        page.settle()
        assertNull(PlayerHolder.player)

        val texts = page.texts()
        for (text in listOf("Quiet Harbour", "★ 6.8", "2019", "1h 52m", "Drama · Mystery", "FHD", "A fishing town keeps a secret.", "Director: Jane Roe", "Play", "More like this")) {
            assertTrue("$text in $texts", text in texts)
        }
        // Play opens the player route on the film's file; its Back returns to the page.
        page.click("Play")
        page.settle()
        assertEquals("${base}movie/demo/demo/102.mkv" to "movie:102", NowPlaying.url to NowPlaying.key)
        assertTrue("Play" !in page.texts())
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) activity.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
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
        assertTrue(films() != null)
    }
}
