package app.player.ui

import android.view.KeyEvent
import app.navigation.PendingItems
import app.state.NowPlaying
import app.ui.BrowseScreen
import com.ixtato.player.MainActivity
import com.ixtato.player.SampleTv
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.MediaRef
import com.ixtato.player.data.PlaylistSource
import com.ixtato.player.data.XtreamCatalogRepository
import com.ixtato.player.data.Progress
import com.ixtato.player.findIn
import com.ixtato.player.settleWindow
import com.ixtato.player.signIn
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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

/** A series' route through MainActivity, opened from the series tab: get_series_info's seasons and episodes, and an episode's Play. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-television")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SeriesDetailTest {
    @get:Rule val tv = SampleTv()
    @get:Rule val tmp = TemporaryFolder()

    @Test
    fun theSeriesShowsItsSeasonsAndEpisodesAndPlaysTheNextEpisodeWithTheSeriesQueued() {
        val profile = tv.panel.signIn("demo", "demo").profile
        val base = tv.panel.baseUrl
        runBlocking {
            AppSettings2.settings().setStartupPage(2)
            AppSettings2.progressRepository().saveProgressMap(AppSettings2.profileKey(profile.id), mapOf("series:1001" to Progress(600_000, 600_000)))
        }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().also { tv.controller = it }.get()
        val page = DetailPage(activity)
        val series = { findIn<BrowseScreen>(activity.window.decorView) }
        settleWindow(activity, 5_000) { series()?.itemList?.findViewHolderForAdapterPosition(0) != null }
        series()!!.itemList.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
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
        assertEquals("${base}series/demo/demo/1002.mkv" to "series:1002", NowPlaying.url to NowPlaying.key)
        assertEquals(listOf("series:1001", "series:1002", "series:1006"), PendingItems.items.map { (it as MediaRef).key })
        assertEquals(1, PendingItems.count)
        back(activity, page)

        // Another season's episode card plays that episode.
        page.click("Season 2")
        page.settle()
        page.click("E1 · Return")
        page.settle()
        assertEquals("series:1006" to 2, NowPlaying.key to PendingItems.count)
        val recent = runBlocking { AppSettings2.userLists().createRecentFlow(AppSettings2.profileKey(profile.id)).first() }
        assertEquals("series:1006", recent.first().key)

        // D-pad down from Play goes to the season tabs, down again to the season's first episode, which OK plays.
        back(activity, page)
        for (code in listOf(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)) {
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
            page.settle()
        }
        assertEquals("series:1001", NowPlaying.key)
    }

    /** An episode of the playlist's second source keeps that source, so Continue watching opens its series there again. */
    @Test
    fun anEpisodeOfASecondSourcesSeriesKeepsItsSourceForContinueWatching() {
        val dir = tmp.root
        File(dir, "users.json").writeText("""[{"username":"ann","password":"pw"}]""")
        File(dir, "categories.json").writeText("""{"series":[{"category_id":"30","category_name":"Vault"}]}""")
        // The same series id as the first source's Night Shift.
        File(dir, "series.json").writeText("""[{"series_id":201,"name":"Vault Stories","category_id":"30","episodes":[
            {"id":2001,"season":1,"episode_num":1,"title":"Opening","container_extension":"mp4"}]}]""")
        val second = PanelServer(PanelData(dir)).start()
        try {
            val profile = tv.panel.signIn("demo", "demo").profile
            runBlocking {
                AppSettings2.profileRepository().addChannelToProfile(profile.id, PlaylistSource(label = "Second", host = second.baseUrl, username = "ann", password = "pw"))
                // As at the next start: the active playlist with its sources.
                AppSettings2.setRepository(XtreamCatalogRepository(AppSettings2.profileRepository().findActiveProfile()!!))
                AppSettings2.settings().setStartupPage(2)
            }
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().also { tv.controller = it }.get()
            val page = DetailPage(activity)
            val series = { findIn<BrowseScreen>(activity.window.decorView) }
            settleWindow(activity, 5_000) { series()?.categories?.any { it.name == "Vault" } == true }
            series()!!.selectCategory(series()!!.categories.first { it.name == "Vault" }.id)
            settleWindow(activity, 5_000) { series()?.items?.map { it.name } == listOf("Vault Stories") && series()!!.itemList.findViewHolderForAdapterPosition(0) != null }
            series()!!.itemList.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            page.settle()
            page.click("E1 · Opening")
            page.settle()
            assertEquals("series:2001", NowPlaying.key)
            back(activity, page, "Vault Stories")
            // Ten minutes of it watched.
            runBlocking { AppSettings2.progressRepository().saveProgressWithDuration(600_000, 2_400_000, AppSettings2.profileKey(profile.id), "series:2001") }
            page.click("Back")
            // The series tab's Continue watching holds the episode; its poster opens the second source's series.
            settleWindow(activity, 5_000) { series()?.categories?.firstOrNull()?.id == "__continue__" }
            series()!!.selectCategory("__continue__")
            settleWindow(activity, 5_000) { series()?.loadedCategoryId == "__continue__" && series()!!.itemList.findViewHolderForAdapterPosition(0) != null }
            series()!!.itemList.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            page.settle()
            assertTrue(page.texts().toString(), "Vault Stories" in page.texts())
            // Its page reads that source's catalogue: no related series of the first source's (Night Shift's) category.
            page.scrollDown()
            assertTrue(page.texts().toString(), "Cold Case Files" !in page.texts())
        } finally {
            second.stop()
        }
    }

    /** The remote's Back on the player route, which returns to the series page. */
    private fun back(activity: MainActivity, page: DetailPage, title: String = "Night Shift") {
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) activity.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
        page.settle()
        assertTrue(title in page.texts())
    }
}
